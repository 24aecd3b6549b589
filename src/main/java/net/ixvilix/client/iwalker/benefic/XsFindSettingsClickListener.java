package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

/**
 * Opens the Xsztc screen, where ids are chosen from a list.
 */
class XsFindSettingsClickListener implements View.OnClickListener {

    final ActivityXsFind activity;

    XsFindSettingsClickListener(ActivityXsFind activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent in = new Intent();
        in.setClass(activity, ActivityXsztc.class);
        activity.startActivity(in);
    }
}
