/*
 * Handler that turns message codes into feedback for ActivityTeam_Canyu: code 1 shows a long
 * success toast, code 2 is ignored, and other codes go to the base Handler.
 */
package net.ixvilix.client.iwalker.benefic;

import android.os.Handler;
import android.os.Message;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.UiUtils;

class ShareResultHandler extends Handler {

    final ActivityTeam_Canyu activity;

    ShareResultHandler(ActivityTeam_Canyu activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Routing the message through this handler means the toast runs on the thread whose Looper
        // the handler was built on, not on the sender's thread.
        switch (msg.what) {
        case 1:
            // 成功
            UiUtils.showLongToast(activity, ResourceUtil.getString(activity, R.string.share_success));
            break;
        case 2:
            break;
        default:
            super.handleMessage(msg);
        }
    }

}
