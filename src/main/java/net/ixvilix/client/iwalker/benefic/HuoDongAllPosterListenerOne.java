/*
 * Opens the poster web page for one row of the all-campaigns list, passing the row item's id as
 * the "camid" extra to ActivityPoster_WebCanyu. The item is fixed at construction, so each row
 * needs its own instance.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class HuoDongAllPosterListenerOne implements View.OnClickListener {
    final ActivityHuoDongAll.AllCampaignAdapter holder;
    private final ActivityHuoDongAll.AllCampaignItem item;

    HuoDongAllPosterListenerOne(ActivityHuoDongAll.AllCampaignAdapter paramAllCampaignAdapter, ActivityHuoDongAll.AllCampaignItem paramAllCampaignItem) {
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
