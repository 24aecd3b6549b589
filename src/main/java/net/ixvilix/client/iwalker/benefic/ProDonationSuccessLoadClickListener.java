package net.ixvilix.client.iwalker.benefic;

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
	    // Reloads the project by wprojectId on the same screen.
	    new AsyncTasks.WpProjectLoadTask(donationSuccess).execute(new String[] { donationSuccess.wprojectId });
	}
}
