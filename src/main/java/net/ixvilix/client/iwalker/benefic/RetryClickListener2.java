/*
 * Retry handler for SwitchTvDialog: runs a new LoginTask3 for the stored version type, then
 * cancels the dialog.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import app.task.LoginTask3;
import net.ixvilix.client.iwalker.ActivityImore;

class RetryClickListener2 implements View.OnClickListener {
	private final ActivityImore activity;
	private final int versionType;
	final SwitchTvDialog dialog;
	
	RetryClickListener2(SwitchTvDialog dialog, ActivityImore activity, int versionType) {
		this.dialog = dialog;
		this.activity = activity;
		this.versionType = versionType;
	}
	
	public void onClick(View v) {
		LoginTask3 task = new LoginTask3(activity);
		// The version type travels as its decimal string, so 1 is sent as "1"; the dialog closes
		// right after the task starts.
		task.execute(String.valueOf(versionType));
		dialog.cancel();
	}
}
