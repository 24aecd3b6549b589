/*
 * Click handler that opens ActivityProDonate_Gift from the finished donation screen. It forwards
 * that screen's projectId as the "pid" extra and its wpId as the "wpid" extra.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

/**
 * 打开赠送
 */
class OpenGiftListener implements View.OnClickListener {
    final ActivityProEdonationOver activity;

    OpenGiftListener(ActivityProEdonationOver activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        i.putExtra("pid", activity.projectId);
        i.putExtra("wpid", activity.wpId);

        i.setClass(activity, ActivityProDonate_Gift.class);
        activity.startActivity(i);
    }
}
