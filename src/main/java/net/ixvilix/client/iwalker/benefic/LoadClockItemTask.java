/*
 * Reads one alarm from the connected device on a background thread and shows it on the alarm item
 * screen. doInBackground calls loadClock, which finds the DeviceConnection for the activity's
 * deviceId and reads the alarm whose index came in the intent extra "no". onPostExecute passes the
 * result to showClock, which fills the time label and the seven day checkboxes. showClock also
 * caches the hour and minute in preferences, where the time picker and the save listener later
 * read them.
 */
package net.ixvilix.client.iwalker.benefic;

import android.app.Activity;

import device.DeviceConnection;
import device.ProgressTask;
import device.RemindSettings;
import net.ixvilix.client.iwalker.util.PrefUtil;

/**
 * Asynchronous task to load an item of an clock
 */
class LoadClockItemTask extends ProgressTask {

	final ActivityImoreJiaSetClockItem clockItemActivity;
	
	LoadClockItemTask(
			ActivityImoreJiaSetClockItem _clockItemActivity,
			Activity _activity,
			int _messageId) {

		super(_activity, _messageId);

		clockItemActivity = _clockItemActivity;
	}
	
	@Override
	protected Object doInBackground(Object... params) {

		return loadClock((Void[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result) {

		showClock((RemindSettings) result);
	}

	protected RemindSettings loadClock(Void... params) {

		// The item starts as a fresh RemindSettings. If there is no connection, or the read
		// throws, the caller gets this default object instead of null.
		RemindSettings item = new RemindSettings();
		
		try {
			
			DeviceConnection connection = DeviceConnection.getInstance(clockItemActivity, clockItemActivity.deviceId);
		
			if (connection != null && connection.isConnected()) {
				// The index defaults to 0 when the "no" extra is missing.
				item = connection.readAlarm(clockItemActivity.getIntent().getIntExtra("no", 0), -1L);
			}
		}
		
		catch (Exception e) {
			
			e.printStackTrace();
		}
		
		return item;
	}

	protected void showClock(RemindSettings item) {

		// The ProgressTask handler runs before the activity check, so it runs even when nothing is
		// then shown.
		super.onPostExecute(item);
		
		String text;
		
		// Once the screen is inactive or finishing, no view or preference is touched.
		if (!clockItemActivity.isActive() || clockItemActivity.isFinishing())
			return;
		
		if (item != null) {
			
			// Each part is padded to two digits. For example, hour 7 and minute 5 give "07:05",
			// while 12 and 30 give "12:30".
			text = (item.getHour() > 9 ? item.getHour() : "0" + item.getHour()) + ":" + (item.getMinute() > 9 ? item.getMinute() : "0" + item.getMinute());
			
			// Writing these keys replaces any time picked earlier with the device's value. A save
			// with no new pick sends exactly this time.
			PrefUtil.putInt(clockItemActivity, "imonzh" + clockItemActivity.uid, item.getHour());
			PrefUtil.putInt(clockItemActivity, "imonzm" + clockItemActivity.uid, item.getMinute());
			
			clockItemActivity.nzval.setText(text);
			
			// Day 0 drives category (checkBox7), while days 1 to 6 drive cb_monday to cb_saturday.
			clockItemActivity.category.setChecked(item.isDayEnabled(0));
			clockItemActivity.cb_monday.setChecked(item.isDayEnabled(1));
			clockItemActivity.cb_tuesday.setChecked(item.isDayEnabled(2));
			clockItemActivity.cb_wednesday.setChecked(item.isDayEnabled(3));
			clockItemActivity.cb_thursday.setChecked(item.isDayEnabled(4));
			clockItemActivity.cb_friday.setChecked(item.isDayEnabled(5));
			clockItemActivity.cb_saturday.setChecked(item.isDayEnabled(6));
		}
	}
}
