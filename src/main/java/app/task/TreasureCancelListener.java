/*
 * Cancels the owning TreasureCollectTask, allowing interruption, when its progress dialog is
 * cancelled; onResult is then skipped and onCancelled closes the dialog.
 */
package app.task;

import android.content.DialogInterface;

class TreasureCancelListener implements DialogInterface.OnCancelListener {
    private final TreasureCollectTask treasureTask;

    TreasureCancelListener(TreasureCollectTask startTask) {
        treasureTask = startTask;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        treasureTask.cancel(true);
    }
}
