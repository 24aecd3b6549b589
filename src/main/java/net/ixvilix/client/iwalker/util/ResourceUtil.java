package net.ixvilix.client.iwalker.util;

import android.content.Context;

/** Looks up the app's string resources. */
public class ResourceUtil {

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static String getStringRes(Context context, int resId) {
        return getString(context, resId);
    }

    /** The text of resId as a String, as its callers append numbers to it. */
    public static String getText(Context context, int resId) {
        return context.getText(resId).toString();
    }

    /** The string of resource resId filled with args, or defValue when there is no such string. */
    public static String getFormattedString(Context context, int resId, String defValue, Object[] args) {
        try {
            String text = context.getString(resId);
            return args == null ? text : String.format(text, args);
        } catch (RuntimeException e) {
            return defValue;
        }
    }
}
