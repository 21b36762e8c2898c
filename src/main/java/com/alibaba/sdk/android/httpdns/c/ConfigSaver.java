package com.alibaba.sdk.android.httpdns.c;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saves an account's configuration into the preferences file that f.c restores it from.
 */
public class ConfigSaver {
    public final void save(Context context, com.alibaba.sdk.android.httpdns.f.c config) {
        final SharedPreferences.Editor editor = context.getSharedPreferences("httpdns_config_" + config.accountId, Context.MODE_PRIVATE).edit();
        for (final ConfigPart p : new ConfigPart[]{config, config.ipManager, config.authTimeOffset}) {
            p.save(editor);
        }
        editor.commit();
    }
}
