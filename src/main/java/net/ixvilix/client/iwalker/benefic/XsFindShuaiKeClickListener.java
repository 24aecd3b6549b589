/*
 * Click handler on the ActivityXsFind screen that opens ActivityShuaiKe through an explicit intent
 * with no extras and leaves the current screen open.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class XsFindShuaiKeClickListener implements View.OnClickListener {

    final ActivityXsFind activity;

    XsFindShuaiKeClickListener(ActivityXsFind activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent in = new Intent();
        in.setClass(activity, ActivityShuaiKe.class);
        activity.startActivity(in);
    }
}
