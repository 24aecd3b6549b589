/*
 * On click, starts ActivityEdonation from the project info screen using an explicit intent that
 * carries no extras.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

/**
 * 打开e捐通
 */
class OpenEdonationListener implements View.OnClickListener {
    final ActivityProInfo activity;

    OpenEdonationListener(ActivityProInfo activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        i.setClass(activity, ActivityEdonation.class);
        activity.startActivity(i);
    }
}
