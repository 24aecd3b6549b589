// Stand-in for the ShareSDK share SDK, written from the app's calls only.
package cn.sharesdk.framework;

import android.content.Context;

/** Holds the application context between initSDK and stopSDK; nothing is sent anywhere. */
public final class ShareSDK {
    private static Context appContext;

    private ShareSDK() {
    }

    public static synchronized void initSDK(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized void stopSDK(Context context) {
        appContext = null;
    }
}
