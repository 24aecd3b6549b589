/*
 * Serves as a second click target of a row in the all-campaigns list and does the same as
 * HuoDongAllPosterListenerOne. The row item's id goes into the "camid" extra, and
 * ActivityPoster_WebCanyu is started from the adapter's activity.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class HuoDongAllPosterListenerTwo implements View.OnClickListener {
    final ActivityHuoDongAll.AllCampaignAdapter holder;
    private final ActivityHuoDongAll.AllCampaignItem item;

    HuoDongAllPosterListenerTwo(ActivityHuoDongAll.AllCampaignAdapter paramAllCampaignAdapter, ActivityHuoDongAll.AllCampaignItem paramAllCampaignItem) {
        this.holder = paramAllCampaignAdapter;
        this.item = paramAllCampaignItem;
    }

    public void onClick(View paramView) {
        Intent localIntent = new Intent();
        localIntent.putExtra("camid", this.item.getId());
        localIntent.setClass(this.holder.activity, ActivityPoster_WebCanyu.class);
        this.holder.activity.startActivity(localIntent);
    }
}
