/*
 * Reads the full alarm list from the connected device in the background and fills the rows of the
 * clock screen. loadClocks gets the list through the DeviceConnection for deviceAddress and also
 * stores it in clockActivity.alarmList, which SaveCyclesListener and SendCyclesTask later read.
 * showClocks writes each alarm's time, switch state and repeat text into the view arrays by
 * position.
 */
package net.ixvilix.client.iwalker.benefic;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import device.DeviceConnection;
import device.ProgressTask;
import device.RemindSettings;

/**
 * Asynchronous task to load the clocks from the device
 */
class LoadClocksTask extends ProgressTask {

	final ActivityImoreJiaSetClock clockActivity;
	
	LoadClocksTask(
			ActivityImoreJiaSetClock _clockActivity,
			Activity _activity,
			int _messageId) {

		super(_activity, _messageId);

		clockActivity = _clockActivity;
	}

	@Override
	protected Object doInBackground(Object... params) {

		return loadClocks((Void[]) params);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {

		showClocks((List<RemindSettings>) result);
	}

	protected List loadClocks(Void... params) {

		// An empty list is returned when there is no connection or the read throws, so showClocks
		// then changes no row.
		List items = new ArrayList();
		
		try {
			
			DeviceConnection connection = DeviceConnection.getInstance(clockActivity, clockActivity.deviceAddress);
			
			if (connection != null && connection.isConnected()) {
				items = connection.readAlarms(-1L);
				// alarmList is assigned on the background thread, and only after a connected read.
				// Otherwise it keeps whatever value it held before.
				clockActivity.alarmList = items;
			}
		}
		
		catch (Exception e) {
			
			e.printStackTrace();
		}
		
		return items;
	}

	protected void showClocks(List items) {
		
		super.onPostExecute(items);

		String timeStr;
		
		if (!clockActivity.isActive() || clockActivity.isFinishing())
			return;
		
		if (items != null && items.size() > 0) {
			
			for (int i = 0; i < items.size(); i++) {
				
				RemindSettings settings = (RemindSettings) items.get(i);
				// A row is filled only when the alarm's id equals its position in the list. For
				// example, a list whose first entry has id 1 leaves row 0 untouched. i also
				// indexes the three view arrays.
				if (settings.getId() == i) {
					// This uses the same two-digit padding as the item screen, so hour 8 and
					// minute 0 show as "08:00".
					timeStr = (settings.getHour() > 9 ? settings.getHour() : "0" + settings.getHour()) + ":" + (settings.getMinute() > 9 ? settings.getMinute() : "0" + settings.getMinute());
					clockActivity.alarmTimeViews[i].setText(timeStr);
					clockActivity.alarmSwitches[i].setChecked(settings.isEnabled());
					clockActivity.alarmRepeatViews[i].setText(clockActivity.getRepeatMessage(settings));
								
				}
			}
		}
	}
}
