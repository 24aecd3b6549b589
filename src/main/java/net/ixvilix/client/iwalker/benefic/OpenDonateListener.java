/*
 * Click handler that opens ActivityProDonate from the finished donation screen. It passes that
 * screen's wpId as the "wpid" intent extra.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

/**
 * 打开捐赠
 */
class OpenDonateListener implements View.OnClickListener {
    final ActivityProEdonationOver activity;

    OpenDonateListener(ActivityProEdonationOver activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        i.putExtra("wpid", activity.wpId);
        i.setClass(activity, ActivityProDonate.class);
        activity.startActivity(i);
    }
}
