/*
 * Cancels LoginTask3, interrupting its worker if it is running, when the user cancels its loading
 * dialog.
 */
package app.task;

import android.content.DialogInterface;

class LoginCancelListener3 implements DialogInterface.OnCancelListener {
	final LoginTask3 task;

	LoginCancelListener3 (LoginTask3 loginTask) {
		this.task = loginTask;
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		task.cancel(true);
	}
}
