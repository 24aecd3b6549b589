/*
 * Opens ActivityProDonate_Gift with projectId under "pid" and wprojectId under "wpid", the same
 * keys the donate listeners use. The current page stays open.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

//点击礼品信息的侦听器
class ProEDonationGiftClickListener implements View.OnClickListener
{
	final ActivityProEDonation eDonation;
	
	ProEDonationGiftClickListener(ActivityProEDonation activityProEDonation)
	{
		this.eDonation = activityProEDonation;
	}
	public void onClick(View view)
	{
	    Intent intent = new Intent();
	    intent.putExtra("pid", eDonation.projectId);
	    intent.putExtra("wpid", eDonation.wprojectId);
	    intent.setClass(eDonation, ActivityProDonate_Gift.class);
	    eDonation.startActivity(intent);
	}
}
