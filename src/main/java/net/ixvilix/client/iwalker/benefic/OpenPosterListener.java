/*
 * On click, opens ActivityPoster_WebView with the scanned activity id passed as the "camid" extra.
 * The id is forwarded as it is, with no null check before the screen opens.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

/**
 * 打开海报
 */
class OpenPosterListener implements View.OnClickListener {
    final ActivityScanDemoSuccess activity;

    OpenPosterListener(ActivityScanDemoSuccess activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("camid", activity.activityId);
        intent.setClass(activity, ActivityPoster_WebView.class);
        activity.startActivity(intent);
    }
}
