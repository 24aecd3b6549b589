/*
 * Click handler on the ActivityXsFind screen that opens ActivityCam_Publicview through an explicit
 * intent with no extras and leaves the current screen open.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class XsFindCamClickListener implements View.OnClickListener {

    final ActivityXsFind activity;

    XsFindCamClickListener(ActivityXsFind activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent in = new Intent();
        in.setClass(activity, ActivityCam_Publicview.class);
        activity.startActivity(in);
    }
}
