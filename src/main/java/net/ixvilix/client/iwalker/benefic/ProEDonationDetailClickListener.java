/*
 * Moves from ActivityProEDonation to ActivityProEDonationDetail, handing over both ids,
 * phoneEnergy and canPay.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

//进入到捐赠详情页面的侦听器
class ProEDonationDetailClickListener implements View.OnClickListener
{
	final ActivityProEDonation eDonation;
	
	ProEDonationDetailClickListener(ActivityProEDonation eDonation)
	{
		this.eDonation = eDonation;
	}
	
	public void onClick(View view)
	{
		Intent intent = new Intent();
		
	    intent.putExtra("wpid", eDonation.wprojectId);
	    // Keys differ from the field names: phoneEnergy travels as "steppower" and canPay as
	    // "isdona".
	    intent.putExtra("steppower", eDonation.phoneEnergy);
	    intent.putExtra("isdona", eDonation.canPay);
	    intent.putExtra("pid", eDonation.projectId);
	    
	    intent.setClass(eDonation,ActivityProEDonationDetail.class);
	    eDonation.startActivity(intent);
	    // Finishing replaces the donation page with the detail page instead of stacking them.
	    eDonation.finish();
	}
}
