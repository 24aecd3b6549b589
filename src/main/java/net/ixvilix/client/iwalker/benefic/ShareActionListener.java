/*
 * Share callback for ActivityTeam_Canyu that reacts only to a completed share by posting message
 * code 1 to the activity's handler; code 1 is the code ShareResultHandler turns into a success
 * toast, and cancel and error do nothing.
 */
package net.ixvilix.client.iwalker.benefic;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class ShareActionListener implements PlatformActionListener {

    final ActivityTeam_Canyu activity;

    ShareActionListener(ActivityTeam_Canyu activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(Platform plat, int action) {
    }

    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        activity.handler.sendMessage(activity.handler.obtainMessage(1));
    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {
    }
}
