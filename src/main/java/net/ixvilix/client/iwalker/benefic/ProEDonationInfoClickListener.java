/*
 * Opens ActivityProInfo_Webview for wprojectId under "wpid", the same target and key the detail
 * page's info listener uses. The donation page stays open.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

//详情Button的点击后的侦听器
class  ProEDonationInfoClickListener implements View.OnClickListener
{
	final ActivityProEDonation eDonation;
	
	ProEDonationInfoClickListener(ActivityProEDonation eDonation)
	{
		this.eDonation = eDonation;
	}
	public void onClick(View view)
	{
	    Intent intent = new Intent();
	    intent.putExtra("wpid", eDonation.wprojectId);
	    intent.setClass(eDonation, ActivityProInfo_Webview.class);
	    eDonation.startActivity(intent);
	}
}
