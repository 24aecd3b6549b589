/*
 * Opens the campaign poster in ActivityPoster_WebView, passing the activity's campaignId as the
 * "camid" extra. The id is read at click time, not at construction.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class ImoreIndexPosterListener implements View.OnClickListener {
    final ActivityImoreIndex activity;

    ImoreIndexPosterListener(ActivityImoreIndex activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View paramView) {
        Intent localIntent = new Intent();
        localIntent.putExtra("camid", this.activity.campaignId);
        localIntent.setClass(this.activity, ActivityPoster_WebView.class);
        this.activity.startActivity(localIntent);
    }
}
