/*
 * Click handler on the settings screen that opens ActivityImoreJiaSetClock through an explicit
 * intent, without finishing the current screen.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

/**
 * open the clock setting
 */
class JiaSetOpenClockListener implements View.OnClickListener {

	final ActivityImoreJiaSet jiaSetActivity;
	
	JiaSetOpenClockListener(ActivityImoreJiaSet _jiaSetActivity) {

		jiaSetActivity = _jiaSetActivity;
	}
	
	@Override
	public void onClick(View view) {

		Intent intent = new Intent();
		
		intent.setClass(jiaSetActivity, ActivityImoreJiaSetClock.class);
		jiaSetActivity.startActivity(intent);
	}
}
