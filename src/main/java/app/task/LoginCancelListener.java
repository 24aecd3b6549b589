/*
 * Cancels the owning LoginTask, allowing interruption, when its progress dialog is cancelled; the
 * task's onCancelled then closes the dialog.
 */
package app.task;

import android.content.DialogInterface;

class LoginCancelListener implements DialogInterface.OnCancelListener {
    private final LoginTask loginTask;

    LoginCancelListener(LoginTask loginTask) {
        this.loginTask = loginTask;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.loginTask.cancel(true);
    }
}
