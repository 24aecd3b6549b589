package net.ixvilix.client.iwalker.benefic;

import app.task.CertImageTask;

import android.view.View;

class ProDonationSuccessLoadClickListener implements View.OnClickListener
{
	final ActivityProDonationSuccess donationSuccess;
	ProDonationSuccessLoadClickListener(
			ActivityProDonationSuccess donationSuccess)
	{
		this.donationSuccess = donationSuccess;
	}
	public void onClick(View view)
	{
	    // Loads the certificate image of this wproject (wpid) and opens it.
	    new CertImageTask(donationSuccess).execute(new String[] { donationSuccess.wpid });
	}
}
