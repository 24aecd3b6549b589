package net.ixvilix.client.iwalker.util;

import android.content.Context;

/** The settings helper under the name the service workers use: PrefUtil. */
public class PrefsUtil extends PrefUtil {

    public static void setLong(Context context, String key, long value) {
        putLong(context, key, value);
    }
}
