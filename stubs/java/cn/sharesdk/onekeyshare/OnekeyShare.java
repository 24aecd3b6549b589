// Stand-in for the ShareSDK one-key-share UI, written from the app's calls only.
// show() records the share locally (log + result map) and reports it as completed.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class OnekeyShare {
    private static final int ACTION_SHARE = 1;
    private final HashMap<String, Object> params = new HashMap<String, Object>();
    private PlatformActionListener callback;

    public void setTitle(String title) { params.put("title", title); }

    public void setText(String text) { params.put("text", text); }

    public void setUrl(String url) { params.put("url", url); }

    public void setImagePath(String imagePath) { params.put("imagePath", imagePath); }

    public void setTitleUrl(String titleUrl) { params.put("titleUrl", titleUrl); }

    public void setSite(String site) { params.put("site", site); }

    public void setSiteUrl(String siteUrl) { params.put("siteUrl", siteUrl); }

    public void setSilent(boolean silent) { params.put("silent", silent); }

    public void setDialogMode() { params.put("dialogMode", true); }

    public void disableSSOWhenAuthorize() { params.put("disableSSO", true); }

    public void setNotification(int icon, String title) {
        params.put("notificationIcon", icon);
        params.put("notificationTitle", title);
    }

    public void setCallback(PlatformActionListener callback) { this.callback = callback; }

    /** Records the share and reports onComplete (with the shared fields) on the main looper. */
    public void show(Context context) {
        final HashMap<String, Object> result = new HashMap<String, Object>(params);
        final PlatformActionListener listener = callback;
        final Platform platform = new Platform("OnekeyShare");
        Log.i("OnekeyShare", "share recorded: " + result);
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ACTION_SHARE, result);
            }
        });
    }
}
