package net.ixvilix.client.iwalker.benefic;

import android.app.Activity;
import android.content.Intent;

import device.DeviceConnection;
import device.ProgressTask;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.UiUtils;

/**
 * Asynchronous task to save an clock item
 */
class SaveClockItemTask extends ProgressTask {

	final SaveClockItemListener saveListener;
	
	SaveClockItemTask(
			SaveClockItemListener _saveListener,
			Activity _activity,
			int _messageId) {

		super(_activity, _messageId);

		saveListener = _saveListener;
	}
	
	@Override
	protected Object doInBackground(Object... params) {

		return saveClock((Void[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result) {

		showSaveResult((Boolean) result);
	}

	/**
	 * Sends the alarm (order) as edited on the item screen. Returns false when no usable connection
	 * exists.
	 */
	protected Boolean saveClock(Void... params) {

		boolean result = false;
		
		DeviceConnection connection = DeviceConnection.getInstance(
				saveListener.clockItemActivity, 
				saveListener.clockItemActivity.deviceId);
		
		if (connection != null && connection.isConnected()) {
			result = connection.setAlarm(
					saveListener.clockItemActivity.order, 
					-1L);
		}
		
		return result;
	}

	protected void showSaveResult(Boolean result) {

		// The base post-execute step runs before the toast and the navigation.
		super.onPostExecute(result);
		
		// saveClock always returns a boxed primitive, so the result is never null.
		if (result) {
			/* save the item successful */
			
			// a toast
			UiUtils.showLongToast(saveListener.clockItemActivity, saveListener.clockItemActivity.getResources().getString(R.string.setsuccess));
			// start jia set clock
			Intent intent = new Intent();
			// On success it starts the clock list screen. The item screen is not finished here.
			intent.setClass(saveListener.clockItemActivity, ActivityImoreJiaSetClock.class);
			saveListener.clockItemActivity.startActivity(intent);
		}
		
		else {
			/* save the item failed */
			
			// a toast
			UiUtils.showLongToast(saveListener.clockItemActivity, saveListener.clockItemActivity.getResources().getString(R.string.setfailed));
		}
	}
}
