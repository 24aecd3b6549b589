/*
 * Cancels the order task, allowing interruption, when the dialog it is registered on is cancelled.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
	final ActivityMore_Webview.OrderTask task;

	DialogCancelListener(ActivityMore_Webview.OrderTask task) {
		this.task = task;
	}

	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
