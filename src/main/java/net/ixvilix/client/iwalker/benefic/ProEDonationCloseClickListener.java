/*
 * Finishes ActivityProEDonation when its view is clicked, returning to the screen beneath it.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

//点击后关闭页面的侦听器
class ProEDonationCloseClickListener implements View.OnClickListener
{
	final ActivityProEDonation eDonation;
	
	ProEDonationCloseClickListener(ActivityProEDonation activityProEDonation)
	{
		this.eDonation = activityProEDonation;
	}
	public void onClick(View view)
	{
	    eDonation.finish();
	}
}
