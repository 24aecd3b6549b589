package net.ixvilix.client.iwalker.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The phone: its id and description, storage, screen and whether the app is in front. */
public class DeviceUtil {

    /** ANDROID_ID, or a random id made once and kept in the settings. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.length() == 0) {
            id = PrefUtil.getString(context, "device_uuid", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                PrefUtil.putString(context, "device_uuid", id);
            }
        }
        return id;
    }

    /** The Build fields (MANUFACTURER, MODEL, ...) and the app's version. */
    public static Map<String, String> getDeviceInfo(Context context) {
        Map<String, String> info = new HashMap<String, String>();
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.put("versionName", pi.versionName == null ? "null" : pi.versionName);
            info.put("versionCode", String.valueOf(pi.versionCode));
        } catch (Exception e) {
        }
        for (Field field : Build.class.getDeclaredFields()) {
            try {
                field.setAccessible(true);
                Object value = field.get(null);
                info.put(field.getName(), value == null ? null : value.toString());
            } catch (Exception e) {
            }
        }
        return info;
    }

    public static String getExternalDir() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static String getSdCardPath() {
        return getExternalDir();
    }

    public static String getExternalStoragePath() {
        return getExternalDir();
    }

    public static boolean isScreenOn(Context context) {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }

    /** Whether one of the app's screens is in front. */
    public static boolean isForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isDeviceReady(Context context) {
        return isScreenOn(context);
    }

    public static boolean shouldShowSteps(Context context) {
        return isScreenOn(context) && isForeground(context);
    }
}
