/*
 * Click handler on the ActivityXsFind screen that opens ActivityEdonation through an explicit
 * intent with no extras and leaves the current screen open.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class XsFindDonationClickListener implements View.OnClickListener {

    final ActivityXsFind activity;

    XsFindDonationClickListener(ActivityXsFind activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent in = new Intent();
        in.setClass(activity, ActivityEdonation.class);
        activity.startActivity(in);
    }
}
