/*
 * Opens ActivityProInfo_Webview for the detail page's wpId, passed under "wpid". The detail page
 * stays open beneath it.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

//详情按钮的侦听器
class ProEDonationDetailInfoClickListener implements View.OnClickListener
{
	final ActivityProEDonationDetail eDonationDetail;

	ProEDonationDetailInfoClickListener(ActivityProEDonationDetail activityProEDonationDetail)
	{
		eDonationDetail = activityProEDonationDetail;
	}
	
	public void onClick(View view)
	{
	    Intent intent = new Intent();
	    intent.putExtra("wpid", eDonationDetail.wpId);
	    intent.setClass( eDonationDetail, ActivityProInfo_Webview.class);
	     eDonationDetail.startActivity(intent);
	}
}
