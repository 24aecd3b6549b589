/*
 * Cancels the owning SportSyncTask, allowing interruption, when its progress dialog is cancelled;
 * AsyncTask then runs onCancelled instead of the result handling.
 */
package sync;

import android.content.DialogInterface;

class SyncCancelListener implements DialogInterface.OnCancelListener {
    final SportSyncTask task;

    SyncCancelListener(SportSyncTask task) {
        super();
        this.task = task;
    }

    public void onCancel(DialogInterface dialog) {
        this.task.cancel(true);
    }
}
