/*
 * Opens ActivityCom_Webview with type "com" and company_id under "comid", leaving the donation
 * page open. ProEDonationFeedbackClickListener opens the same activity with type "feedback".
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

//跳转到公司详情页面的侦听器
class ProEDonationComClickListener implements View.OnClickListener
{
	final ActivityProEDonation eDonation;
	
	ProEDonationComClickListener(ActivityProEDonation eDonation)
	{
		this.eDonation = eDonation;
	}
	public void onClick(View view)
	{
	    Intent intent = new Intent();
	    intent.putExtra("comid", eDonation.company_id);
	    intent.putExtra("type", "com");
	    intent.setClass(eDonation, ActivityCom_Webview.class);
	    eDonation.startActivity(intent);
	}
}
