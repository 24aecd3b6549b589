/*
 * Click handler on the ActivityXsMe screen that opens ActivityWalkdonateAbout through an explicit
 * intent with no extras and leaves the current screen open.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class XsMeAboutClickListener implements View.OnClickListener {

    final ActivityXsMe activity;

    XsMeAboutClickListener(ActivityXsMe activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent in = new Intent();
        in.setClass(activity, ActivityWalkdonateAbout.class);
        activity.startActivity(in);
    }
}
