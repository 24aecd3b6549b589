/*
 * Opens the poster web page for one campaign row, putting the item's id in the "camid" extra for
 * ActivityPoster_WebCanyu. The item is captured at construction, one instance per row.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class HuoDongPosterListenerOne implements View.OnClickListener {
    final ActivityHuoDong.CampaignAdapter holder;
    private final ActivityHuoDong.CampaignItem item;

    HuoDongPosterListenerOne(ActivityHuoDong.CampaignAdapter paramCampaignAdapter, ActivityHuoDong.CampaignItem paramCampaignItem) {
        this.holder = paramCampaignAdapter;
        this.item = paramCampaignItem;
    }

    public void onClick(View paramView) {
        Intent localIntent = new Intent();
        localIntent.putExtra("camid", this.item.getId());
        localIntent.setClass(this.holder.activity, ActivityPoster_WebCanyu.class);
        this.holder.activity.startActivity(localIntent);
    }
}
