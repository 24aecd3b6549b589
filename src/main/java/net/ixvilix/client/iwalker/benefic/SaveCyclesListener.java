/*
 * Checks the loaded alarm list before sending it, because every enabled alarm must have at least
 * one day. Each enabled alarm with no day has its row switch turned off, and the setcycleopen
 * toast is shown. If every alarm passes, SendCyclesTask sends alarmList to the device. A null or
 * empty list gets the setfailed toast at once.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import device.RemindSettings;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.UiUtils;

/**
 * save the clock cycles when click the button
 */
class SaveCyclesListener implements View.OnClickListener {

	final ActivityImoreJiaSetClock clockActivity;
	
	SaveCyclesListener(ActivityImoreJiaSetClock _clockActivity) {

		clockActivity = _clockActivity;
	}

	@Override
	public void onClick(View v) {

		Boolean flag = true;
		
		if (clockActivity.alarmList != null && clockActivity.alarmList.size() > 0) {

			// The loop does not stop at the first bad alarm, so every offending row is handled in
			// one pass. i also indexes alarmSwitches.
			for (int i = 0; i < clockActivity.alarmList.size(); i++) {
				
				RemindSettings settings = (RemindSettings) clockActivity.alarmList.get(i);
				
				// Disabled alarms are skipped, so they may have no day set.
				if (settings.isEnabled()) {
					
					Boolean isEnabled = false;
				
					for (int j = 0; j < 7; j++)
						isEnabled = isEnabled || settings.isDayEnabled(j);
					
					if (!isEnabled) {
						
						// an enabled alarm without any day is switched off
						clockActivity.alarmSwitches[i].setChecked(isEnabled);
						
						flag = false;
					}
				}
			}
			
			if (!flag)
				UiUtils.showLongToast(clockActivity, clockActivity.getResources().getString(R.string.setcycleopen));
			
			else {
				
				// Reached only when every enabled alarm has at least one day.
				new SendCyclesTask(this, clockActivity).execute(new Void[0]);
			}
		}
		
		else {
			
			UiUtils.showLongToast(clockActivity, clockActivity.getResources().getString(R.string.setfailed));
		}
	}
}
