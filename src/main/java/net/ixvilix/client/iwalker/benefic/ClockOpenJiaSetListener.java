/*
 * Click handler on the clock screen that starts ActivityImoreJiaSet through an explicit intent.
 * The clock activity itself is not finished.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

/**
 * back to setting when click the button
 */
class ClockOpenJiaSetListener implements View.OnClickListener {

	final ActivityImoreJiaSetClock clockActivity;
	
	ClockOpenJiaSetListener(ActivityImoreJiaSetClock _clockActivity) {

		clockActivity = _clockActivity;
	}
	
	@Override
	public void onClick(View view) {

		Intent intent = new Intent();
		
		intent.setClass(clockActivity, ActivityImoreJiaSet.class);
		clockActivity.startActivity(intent);
	}
}
