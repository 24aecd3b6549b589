/*
 * Click handler on the alarm item screen that starts ActivityImoreJiaSetClock through an explicit
 * intent. It discards nothing, so the edits on this screen are not saved.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

/**
 * back to clock when click the button
 */
class ClockItemOpenClockListener implements View.OnClickListener {

	final ActivityImoreJiaSetClockItem clockItemActivity;
	
	ClockItemOpenClockListener(ActivityImoreJiaSetClockItem _clockItemActivity) {

		clockItemActivity = _clockItemActivity;
	}
	
	@Override
	public void onClick(View view) {

		Intent intent = new Intent();
		
		intent.setClass(clockItemActivity, ActivityImoreJiaSetClock.class);
		clockItemActivity.startActivity(intent);
	}
}
