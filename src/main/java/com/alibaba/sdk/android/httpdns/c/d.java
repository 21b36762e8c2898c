package com.alibaba.sdk.android.httpdns.c;

import android.content.SharedPreferences;

/**
 * A part of the account's configuration that is restored from (b) and saved to (a) preferences.
 */
public interface d {
    void b(SharedPreferences preferences);

    void a(SharedPreferences.Editor editor);
}
