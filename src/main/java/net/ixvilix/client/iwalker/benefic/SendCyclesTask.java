/*
 * Sends the whole alarm list held in clockActivity.alarmList to the device in the background, then
 * reports the result. sendCycles gets the DeviceConnection for deviceAddress and calls setAlarms,
 * returning false when there is no connected link. On success, showCyclesResult shows the
 * setsuccess toast and calls initViews on the clock screen. On failure it shows the setfailed
 * toast.
 */
package net.ixvilix.client.iwalker.benefic;

import android.app.Activity;

import device.DeviceConnection;
import device.ProgressTask;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.UiUtils;

/**
 * set the clock cycles
 */
class SendCyclesTask extends ProgressTask {
	
	final SaveCyclesListener saveCyclesListener;
	
	SendCyclesTask(
			SaveCyclesListener _saveCyclesListener,
			Activity _mainActivity) {

		// Built with the activity only, without the message id that the other tasks here pass.
		super(_mainActivity);
		
		saveCyclesListener = _saveCyclesListener;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return sendCycles((Void[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		showCyclesResult((Boolean) result);
	}

	protected Boolean sendCycles(Void... params) {

		// Stays false unless a connection exists, is connected, and setAlarms returns true.
		boolean result = false;
		
		DeviceConnection connection = DeviceConnection.getInstance(
				saveCyclesListener.clockActivity, 
				saveCyclesListener.clockActivity.deviceAddress);
		
		if (connection != null && connection.isConnected()) {
			// The list sent is the same one SaveCyclesListener has just checked, so each enabled
			// alarm has at least one day.
			result = connection.setAlarms(
					saveCyclesListener.clockActivity.alarmList, 
					-1L);
		}
		
		return result;
	}

	protected void showCyclesResult(Boolean result) {
		
		if (result) {
			/* save the clock cycles successful */
			
			// a toast
			UiUtils.showLongToast(saveCyclesListener.clockActivity, saveCyclesListener.clockActivity.getResources().getString(R.string.setsuccess));
			// init the views
			saveCyclesListener.clockActivity.initViews();
		}
		
		else {
			/* save the clock cycles failed */
			
			// a toast
			UiUtils.showLongToast(saveCyclesListener.clockActivity, saveCyclesListener.clockActivity.getResources().getString(R.string.setfailed));
		}
	}
}
