/*
 * Cancels the owning ProgressTask, allowing interruption, when its loading dialog is cancelled.
 */
package device;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final ProgressTask task;

    DialogCancelListener(ProgressTask task) {
        this.task = task;
    }

    public void onCancel(DialogInterface dialog) {
        this.task.cancel(true);
    }
}
