/*
 * Click handler on the ActivityXsMe screen that opens ActivityImoreJiaSet through an explicit
 * intent with no extras and leaves the current screen open.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class XsMeSettingsClickListener implements View.OnClickListener {

    final ActivityXsMe activity;

    XsMeSettingsClickListener(ActivityXsMe activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent in = new Intent();
        in.setClass(activity, ActivityImoreJiaSet.class);
        activity.startActivity(in);
    }
}
