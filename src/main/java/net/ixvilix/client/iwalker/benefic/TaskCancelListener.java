/*
 * When the dialog it is attached to is cancelled, calls cancel(true) on the PaymentTask held in
 * its field.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.DialogInterface;

/**
 * 取消任务
 */
class TaskCancelListener implements DialogInterface.OnCancelListener {
    final ActivityProInfo.PaymentTask task;

    TaskCancelListener(ActivityProInfo.PaymentTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}
