/*
 * Maps each of the five row views, rel0 to rel4, to the alarm index 0 to 4. It then asks the clock
 * activity to open that alarm's item screen.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import net.ixvilix.client.iwalker.R;

/**
 * click the row in the clock cycle list
 */
class ClockRowClickListener implements View.OnClickListener {

	final ActivityImoreJiaSetClock clockActivity;
	
	ClockRowClickListener(ActivityImoreJiaSetClock _clockActivity) {

		clockActivity = _clockActivity;
	}

	@Override
	public void onClick(View v) {
		
		// A view with any other id falls through the switch and does nothing.
		switch (v.getId()) {
		
		case R.id.rel0:
			clockActivity.openAlarmItem(0);
			break;
			
		case R.id.rel1:
			clockActivity.openAlarmItem(1);
			break;
			
		case R.id.rel2:
			clockActivity.openAlarmItem(2);
			break;
			
		case R.id.rel3:
			clockActivity.openAlarmItem(3);
			break;
			
		case R.id.rel4:
			clockActivity.openAlarmItem(4);
			break;
		}
	}
}
