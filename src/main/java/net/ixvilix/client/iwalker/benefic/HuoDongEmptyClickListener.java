/*
 * Has an empty click body. Setting it on a view in the campaign list makes that view clickable and
 * absorbs its clicks with no action.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class HuoDongEmptyClickListener implements View.OnClickListener {
    final ActivityHuoDong.CampaignAdapter holder;

    HuoDongEmptyClickListener(ActivityHuoDong.CampaignAdapter paramCampaignAdapter) {
        this.holder = paramCampaignAdapter;
    }

    public void onClick(View paramView) {
    }
}
