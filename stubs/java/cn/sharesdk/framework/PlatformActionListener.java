// Stand-in for the ShareSDK share SDK, written from the app's calls only.
package cn.sharesdk.framework;

import java.util.HashMap;

/** Told how a share on a platform ended. */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
