/*
 * Cancelling the login loading dialog cancels its LoginTask2 with cancel(true), interrupting the
 * background request.
 */
package app.task;

import android.content.DialogInterface;

/**
 * 
 * 登录请求对话框
 * 
 */

class LoginCancelListener2 implements DialogInterface.OnCancelListener {
	final LoginTask2 task;

	LoginCancelListener2(LoginTask2 task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
