/*
 * Opens a 24-hour time picker for the alarm being edited. The picker starts at the hour and minute
 * cached in preferences under imonzh and imonzm plus the activity's uid, each defaulting to 0.
 */
package net.ixvilix.client.iwalker.benefic;

import android.app.TimePickerDialog;
import android.view.View;

import net.ixvilix.client.iwalker.util.PrefUtil;

class ClockItemTimeClickListener implements View.OnClickListener {

	final ActivityImoreJiaSetClockItem clockItemActivity;
	
	ClockItemTimeClickListener(
			ActivityImoreJiaSetClockItem _clockItemActivity) {
		
		clockItemActivity = _clockItemActivity;
	}
	
	@Override
	public void onClick(View view) {

		// ClockItemTimeSetListener receives the chosen time, and the final true selects 24-hour
		// mode.
		new TimePickerDialog(clockItemActivity, 
				new ClockItemTimeSetListener(this), 
				PrefUtil.getInt(clockItemActivity, 
						"imonzh" + clockItemActivity.uid, 0), 
				PrefUtil.getInt(clockItemActivity, 
						"imonzm" + clockItemActivity.uid, 0), 
				true)
			.show();
	}
}
