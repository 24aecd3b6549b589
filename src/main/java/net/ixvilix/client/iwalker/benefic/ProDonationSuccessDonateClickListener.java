/*
 * Lets the user donate again from the success page by opening ActivityProDonate with the page's
 * wpid and pid.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

//再次捐赠的侦听器
class ProDonationSuccessDonateClickListener implements View.OnClickListener
{
	final ActivityProDonationSuccess donationSuccess;
	
	ProDonationSuccessDonateClickListener(ActivityProDonationSuccess donationSuccess)
	{
		this.donationSuccess = donationSuccess;
	}
	
	public void onClick(View view)
	{
	    Intent intent = new Intent();
	    intent.putExtra("wpid", donationSuccess.wpid);
	    intent.putExtra("pid", donationSuccess.pid);
	    intent.setClass(donationSuccess, ActivityProDonate.class);
	    // The success page is not finished, so backing out of the new donate page returns here.
	    donationSuccess.startActivity(intent);
	}
}
