/*
 * On the detail page, the submit button starts an EnergyDonationTask when isDonation is set.
 * Otherwise it only shows the pro_donation_succ toast.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import app.task.EnergyDonationTask;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.UiUtils;

//提交按钮的侦听器
class ProEDonationDetailSubmitClickListener implements View.OnClickListener
{
	final ActivityProEDonationDetail eDonationDetail;
	ProEDonationDetailSubmitClickListener(ActivityProEDonationDetail activityProEDonationDetail)
	{
		eDonationDetail = activityProEDonationDetail;
	}
	
	public void onClick(View view)
	{
		if( eDonationDetail.isDonation )
		{
			// Each click stores a new task in loadTask, replacing the reference to any earlier
			// one.
			eDonationDetail.loadTask = new EnergyDonationTask(eDonationDetail);
			// The arguments go in this order: wpId, companyLogo, companyThemeLogo, stepPower as a
			// string, projectId.
			eDonationDetail.loadTask.execute( eDonationDetail.wpId,eDonationDetail.companyLogo, eDonationDetail.companyThemeLogo, new StringBuilder().append(eDonationDetail.stepPower).toString(),
					eDonationDetail.projectId);
		}
		else
			UiUtils.showShortToastRes(eDonationDetail,R.string.pro_donation_succ);
	}
}
