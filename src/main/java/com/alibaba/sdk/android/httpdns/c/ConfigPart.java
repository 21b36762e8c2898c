package com.alibaba.sdk.android.httpdns.c;

import android.content.SharedPreferences;

/**
 * A part of the account's configuration that is restored from and saved to preferences.
 */
public interface ConfigPart {
    void restore(SharedPreferences preferences);

    void save(SharedPreferences.Editor editor);
}
