/*
 * Opens ActivityMoreDonation from the guide page for today. The current date, formatted by
 * DateUtil.formatDate, is passed as the "date" extra, the same key DonationOffsetListener uses.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

import net.ixvilix.client.iwalker.util.DateUtil;

import java.util.Date;

class DonationDateListener implements View.OnClickListener
{
    final ActivityImoreIndex.GuidePageAdapter adapter;
    
    DonationDateListener(ActivityImoreIndex.GuidePageAdapter adapter)
    {
        this.adapter = adapter;
    }
    
    public void onClick(View paramView)
    {
        Intent localIntent = new Intent();
        localIntent.setClass(adapter.activity, ActivityMoreDonation.class);
        String str = DateUtil.formatDate(new Date());
        localIntent.putExtra("date", str);
        adapter.activity.startActivity(localIntent);
    }
    
}
