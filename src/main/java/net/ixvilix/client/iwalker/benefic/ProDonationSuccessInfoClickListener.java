/*
 * Opens ActivityProInfo from the success page, passing its pid and camId.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

//详情按钮的侦听器
class ProDonationSuccessInfoClickListener implements View.OnClickListener
{
	final ActivityProDonationSuccess donationSuccess;
	ProDonationSuccessInfoClickListener(ActivityProDonationSuccess activityProDonationSuccess)
	{
		donationSuccess = activityProDonationSuccess;
	}
	
	public void onClick(View view)
	{
	    Intent intent = new Intent();
	    intent.putExtra("pid", donationSuccess.pid);
	    // camId is sent under the key "cid", which the receiving page must read. The success page
	    // stays open beneath it.
	    intent.putExtra("cid", donationSuccess.camId);
	    intent.setClass(donationSuccess, ActivityProInfo.class);
	    donationSuccess.startActivity(intent);
	}
}
