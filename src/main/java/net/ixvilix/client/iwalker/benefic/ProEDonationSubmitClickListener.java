/*
 * Starts the energy donation payment from ActivityProEDonation. It first checks whether paying is
 * allowed, then whether a network is available.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import app.task.EnergyDonationTask;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.NetworkUtils;
import net.ixvilix.client.iwalker.util.UiUtils;

//  支付按钮的侦听器
class ProEDonationSubmitClickListener implements View.OnClickListener
{
	final ActivityProEDonation eDonation;
	
	ProEDonationSubmitClickListener(ActivityProEDonation proEDonation)
	{
		this.eDonation = proEDonation;
	}
	
	public void onClick(View view)
	{
	    // When canPay is false, interruptOnCancel is cleared and only the pro_donation_succ toast
	    // appears; no task runs.
	    if (!eDonation.canPay)
	    {
	    	eDonation.interruptOnCancel = false;
	    	UiUtils.showShortToastRes(eDonation, R.string.pro_donation_succ);
	    }
	    else if (NetworkUtils.isNetworkAvailable(eDonation))
	    {
	    	// The new task replaces donationTask. phoneEnergy is passed as its string form, so 120
	    	// becomes "120", between the logo fields and projectId.
	    	eDonation.donationTask = new EnergyDonationTask(eDonation);
	    	eDonation.donationTask.execute(eDonation.wprojectId,eDonation. companyLogo, eDonation.companyThemeLogo, new StringBuilder(
	    			String.valueOf(eDonation.phoneEnergy)).toString(), eDonation.projectId);
	    }
	    else
	    	UiUtils.showShortToastRes(eDonation, R.string.err_net_notAvailable);
	}

}
