/*
 * Forwards a toggle of one of the five switches, isc0 to isc4, to the clock activity. Each switch
 * stands for alarm index 0 to 4, in the same order as the rows in ClockRowClickListener.
 */
package net.ixvilix.client.iwalker.benefic;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.widget.WiperSwitch;

/**
 * the switch listener
 */
class ClockSwitchListener implements WiperSwitch.OnChangedListener {

	final ActivityImoreJiaSetClock clockActivity;
	
	ClockSwitchListener(ActivityImoreJiaSetClock _clockActivity) {

		clockActivity = _clockActivity;
	}

	@Override
	public void onChanged(WiperSwitch ws, boolean checkState) {

		// Note the argument order, which is the new state first and the index second. A switch
		// with any other id is ignored.
		switch (ws.getId()) {
		
		case R.id.isc0:
			clockActivity.setAlarmEnabled(checkState, 0);
			break;
			
		case R.id.isc1:
			clockActivity.setAlarmEnabled(checkState, 1);
			break;
			
		case R.id.isc2:
			clockActivity.setAlarmEnabled(checkState, 2);
			break;
			
		case R.id.isc3:
			clockActivity.setAlarmEnabled(checkState, 3);
			break;
			
		case R.id.isc4:
			clockActivity.setAlarmEnabled(checkState, 4);
			break;
		}
	}
}
