/*
 * Cancelling the connect progress dialog cancels the connect task with interruption of its
 * background work; the task's onCancelled then disconnects the device.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.DialogInterface;

class SearchCancelListener implements DialogInterface.OnCancelListener {
    final SearchConnectTask task;

    SearchCancelListener(SearchConnectTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}
