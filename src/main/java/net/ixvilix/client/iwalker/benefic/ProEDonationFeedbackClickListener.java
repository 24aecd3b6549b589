/*
 * Opens ActivityCom_Webview with type "feedback" and wprojectId under "wpid", leaving the donation
 * page open. The company listener uses the same activity with type "com".
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

//点击留言后进入到通用网页页面的侦听器
class ProEDonationFeedbackClickListener implements View.OnClickListener
{
	final ActivityProEDonation eDonation;
	ProEDonationFeedbackClickListener(ActivityProEDonation eDonation)
	{
		this.eDonation = eDonation;
	}
	
	public void onClick(View view)
	{
	    Intent intent = new Intent();
	    intent.putExtra("wpid", eDonation.wprojectId);
	    intent.putExtra("type", "feedback");
	    intent.setClass(eDonation, ActivityCom_Webview.class);
	    eDonation.startActivity(intent);
	}
}
