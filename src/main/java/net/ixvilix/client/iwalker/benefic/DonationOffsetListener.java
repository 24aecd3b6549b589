/*
 * Opens ActivityMoreDonation from the index page for a date derived from a fixed offset.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

import net.ixvilix.client.iwalker.util.DateUtil;

import java.util.Date;

class DonationOffsetListener implements View.OnClickListener
{
    final ActivityImoreIndex.IndexPageChangeListener indexAdapter;
    
    private final int dayOffset;
    
    DonationOffsetListener(ActivityImoreIndex.IndexPageChangeListener indexAdapter, int dayOffset)
    {
        this.indexAdapter = indexAdapter;
        this.dayOffset = dayOffset;
    }
    
    public void onClick(View paramView)
    {
        Intent localIntent = new Intent();
        localIntent.setClass(indexAdapter.activity, ActivityMoreDonation.class);
        // The negated dayOffset goes to DateUtil.addToDate together with the current date and the
        // field argument 5. The formatted result is sent under the same "date" key as
        // DonationDateListener, so the target screen receives one format from both.
        Date now = DateUtil.addToDate(new Date(), 5, -dayOffset);
        String str = DateUtil.formatDate(now);
        localIntent.putExtra("date", str);
        indexAdapter.activity.startActivity(localIntent);
    }
}
