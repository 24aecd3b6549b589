/*
 * Sends a step target to the device in the background and reports the result on the aim screen.
 * setTarget finds the DeviceConnection for the aim activity's deviceAddress and calls setStepGoal
 * with the value fixed when the task was built. On success, showSetResult shows the setsuccess
 * toast and opens ActivityImoreJiaSet. On failure it shows the setfailed toast and stays.
 */
package net.ixvilix.client.iwalker.benefic;

import android.app.Activity;
import android.content.Intent;

import device.DeviceConnection;
import device.ProgressTask;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.UiUtils;

/**
 * An asynchronous task to set the target
 */
class SetTargetTask extends ProgressTask {

	final TargetSaveListener targetTaskOwner;
	/**
	 * TargetSaveListener only passes values of at most 99998.
	 */
	private final int targetValue;
	
	SetTargetTask(
			TargetSaveListener _targetTaskOwner,
			Activity _mainActivity,
			int _messageId,
			int _target) {

		super(_mainActivity, _messageId);
		
		targetTaskOwner = _targetTaskOwner;
		targetValue = _target;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return setTarget((Void[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		showSetResult((Boolean) result);
	}
	
	protected Boolean setTarget(Void... params) {

		// Stays false unless a connected DeviceConnection exists and setStepGoal returns true.
		boolean result = false;
		
		DeviceConnection connection = DeviceConnection.getInstance(
				targetTaskOwner.aimActivity, 
				targetTaskOwner.aimActivity.deviceAddress);
		
		if (connection != null && connection.isConnected()) {
			result = connection.setStepGoal(
					targetValue, 
					-1L);
		}
		
		return result;
	}

	protected void showSetResult(Boolean result) {
		
		// The ProgressTask handler runs before either toast is shown.
		super.onPostExecute(result);
		
		if (result) {
			/* save the target value successful */
			
			// a toast
			UiUtils.showLongToast(targetTaskOwner.aimActivity, targetTaskOwner.aimActivity.getResources().getString(R.string.setsuccess));
			// start jia set activity
			Intent intent = new Intent();
			intent.setClass(targetTaskOwner.aimActivity, ActivityImoreJiaSet.class);
			targetTaskOwner.aimActivity.startActivity(intent);
		}
		
		else 
			UiUtils.showLongToast(targetTaskOwner.aimActivity, targetTaskOwner.aimActivity.getResources().getString(R.string.setfailed));
	}
}
