/*
 * Closes the donation success page when its view is clicked, returning to the screen beneath it.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class ProDonationSuccessCloseClickListener implements View.OnClickListener
{
	final ActivityProDonationSuccess donationSuccess;
	
	ProDonationSuccessCloseClickListener(ActivityProDonationSuccess activityProDonationSuccess)
	{
		this.donationSuccess = activityProDonationSuccess;
	}
	
	public void onClick(View view)
	{
		donationSuccess.finish();
	}
}
