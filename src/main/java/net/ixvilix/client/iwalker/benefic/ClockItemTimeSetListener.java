package net.ixvilix.client.iwalker.benefic;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import net.ixvilix.client.iwalker.util.PrefUtil;

//time set listener
class ClockItemTimeSetListener implements TimePickerDialog.OnTimeSetListener {

	final ClockItemTimeClickListener timeClickListener;
	
	ClockItemTimeSetListener(ClockItemTimeClickListener _timeClickListener) {
		
		timeClickListener = _timeClickListener;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		
		// Shows the picked time zero-padded, e.g. 9:30 as "09:30". A save takes the time from
		// these cached values, not from the alarm being edited (order).
		timeClickListener.clockItemActivity.nzval.setText(
				(hourOfDay > 9 ? hourOfDay : "0" + hourOfDay) + ":" + (minute > 9 ? minute : "0" + minute));
		
		PrefUtil.putInt(
				timeClickListener.clockItemActivity, 
				"imonzh" + timeClickListener.clockItemActivity.uid, 
				hourOfDay);
		
		PrefUtil.putInt(
				timeClickListener.clockItemActivity, 
				"imonzm" + timeClickListener.clockItemActivity.uid, 
				minute);
	}
}
