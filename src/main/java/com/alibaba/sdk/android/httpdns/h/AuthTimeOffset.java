package com.alibaba.sdk.android.httpdns.h;

import android.content.SharedPreferences;

/**
 * The offset in seconds between the time set for signing and this device's clock, kept in the
 * account's preferences.
 */
public class AuthTimeOffset implements com.alibaba.sdk.android.httpdns.c.ConfigPart {
    public long offset;

    @Override
    public final void restore(SharedPreferences preferences) {
        offset = preferences.getLong("auth_time_offset", 0L);
    }

    @Override
    public final void save(SharedPreferences.Editor editor) {
        editor.putLong("auth_time_offset", offset);
    }
}
