/*
 * Opens ActivityProDonate for the project shown on the ActivityProEDonation page. The success
 * page's donate listener reaches the same page with the same two keys.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

//进入到捐赠页面的侦听器
class ProEDonationDonateClickListener implements View.OnClickListener
{
	final ActivityProEDonation eDonation;

	ProEDonationDonateClickListener(ActivityProEDonation eDonation)
	{
		this.eDonation = eDonation;
	}
	
	public void onClick(View view)
	{
	    Intent intent = new Intent();
	    // "wpid" and "pid" are passed, and this page stays open underneath.
	    intent.putExtra("wpid", eDonation.wprojectId);
	    intent.putExtra("pid", eDonation.projectId);
	    intent.setClass(eDonation, ActivityProDonate.class);
	    eDonation.startActivity(intent);
	}
}
