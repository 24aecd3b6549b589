/*
 * Click handler on the aim screen that starts ActivityImoreJiaSet through an explicit intent. It
 * does not call finish on the aim activity.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

/**
 * open the jia set activity when click the button
 */
class AimOpenJiaSetListener implements View.OnClickListener {

	final ActivityImoreJiaSetAim aimActivity;
	
	AimOpenJiaSetListener(ActivityImoreJiaSetAim _aimActivity) {

		aimActivity = _aimActivity;
	}
	
	@Override
	public void onClick(View view) {

		Intent intent = new Intent();
		
		intent.setClass(aimActivity, ActivityImoreJiaSet.class);
		aimActivity.startActivity(intent);
	}
}
