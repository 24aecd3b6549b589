/*
 * Serves as a second click target on a campaign row, with the same action as
 * HuoDongPosterListenerOne. The captured item's id is sent as "camid" to ActivityPoster_WebCanyu.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class HuoDongPosterListenerTwo implements View.OnClickListener {
    final ActivityHuoDong.CampaignAdapter holder;
    private final ActivityHuoDong.CampaignItem item;

    HuoDongPosterListenerTwo(ActivityHuoDong.CampaignAdapter paramCampaignAdapter, ActivityHuoDong.CampaignItem paramCampaignItem) {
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
