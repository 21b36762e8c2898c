package com.alibaba.sdk.android.httpdns.c;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saves an account's configuration into the preferences file that f.c restores it from.
 */
public class a {
    public final void a(Context context, com.alibaba.sdk.android.httpdns.f.c config) {
        final SharedPreferences.Editor editor = context.getSharedPreferences("httpdns_config_" + config.f, Context.MODE_PRIVATE).edit();
        for (final d p : new d[]{config, config.e, config.p}) {
            p.a(editor);
        }
        editor.commit();
    }
}
