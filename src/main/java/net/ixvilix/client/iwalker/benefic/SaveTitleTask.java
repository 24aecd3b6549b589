/*
 * Writes a new device name over the DeviceConnection for the title screen's deviceId, on a
 * background thread, and then reports the outcome. On success, showTitleResult shows the
 * setsuccess toast and opens ActivityImoreJiaSet. On failure it shows the setfailed toast and
 * stays on the title screen.
 */
package net.ixvilix.client.iwalker.benefic;

import android.app.Activity;
import android.content.Intent;

import device.DeviceConnection;
import device.ProgressTask;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.UiUtils;

/**
 * Asynchronous task to save the title
 */
class SaveTitleTask extends ProgressTask {

	final TitleSaveListener saveListener;
	private final String title;
	
	SaveTitleTask(
			TitleSaveListener _saveListener,
			Activity _activity,
			int _messageId,
			String _title) {

		super(_activity, _messageId);

		saveListener = _saveListener;
		// The name has already been checked by TitleSaveListener to hold no character in the
		// refused range and to be at most 14 chars long.
		title = _title;
	}
	
	@Override
	protected Object doInBackground(Object... params) {

		return saveTitle((Void[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result) {

		showTitleResult((Boolean) result);
	}

	protected Boolean saveTitle(Void... params) {

		// Stays false unless a connection exists, is connected, and setDeviceName itself returns
		// true.
		boolean result = false;
		
		DeviceConnection connection = DeviceConnection.getInstance(
				saveListener.titleActivity, 
				saveListener.titleActivity.deviceId);
		
		if (connection != null && connection.isConnected()) {
			result = connection.setDeviceName(
					title, 
					-1L);
		}
		
		return result;
	}

	protected void showTitleResult(Boolean result) {

		// The ProgressTask handler runs first, before either toast is shown.
		super.onPostExecute(result);
		
		if (result) {
			/* save the title successful */
			
			// a toast
			UiUtils.showLongToast(saveListener.titleActivity, saveListener.titleActivity.getResources().getString(R.string.setsuccess));
			// start jia set activity
			Intent intent = new Intent();
			intent.setClass(saveListener.titleActivity, ActivityImoreJiaSet.class);
			saveListener.titleActivity.startActivity(intent);
		}
		
		else {
			/* save the title failed */
		
			// a toast
			UiUtils.showLongToast(saveListener.titleActivity, saveListener.titleActivity.getResources().getString(R.string.setfailed));
		}
	}
}
