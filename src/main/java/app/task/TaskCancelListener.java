/*
 * Calls cancel(true) on the EnergyDonationTask it holds whenever its attached dialog is cancelled.
 */
package app.task;

import android.content.DialogInterface;

class TaskCancelListener implements DialogInterface.OnCancelListener {
    final EnergyDonationTask task;

    TaskCancelListener(EnergyDonationTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}
