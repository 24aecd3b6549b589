/*
 * Runs a CertImageTask for the donation page on each click. The success page's load listener
 * starts the same task with its own wpid.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import app.task.CertImageTask;

// 加载时候的响应的侦听器
class ProEDonationLoadClickListener implements View.OnClickListener
{
	final ActivityProEDonation eDonation;
	ProEDonationLoadClickListener(ActivityProEDonation activityProEDonation)
	{
		this.eDonation = activityProEDonation;
	}
	
	public void onClick(View view)
	{
	    // Loads the certificate image of wprojectId.
	    new CertImageTask(eDonation).execute(new String[] { eDonation.wprojectId });
	}
}
