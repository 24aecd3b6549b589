package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

/**
 * Opens the version chooser (ActivitySwitchDialog), where the app version is picked.
 */
class XsFindSettingsClickListener implements View.OnClickListener {

    final ActivityXsFind activity;

    XsFindSettingsClickListener(ActivityXsFind activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent in = new Intent();
        in.setClass(activity, ActivitySwitchDialog.class);
        activity.startActivity(in);
    }
}
