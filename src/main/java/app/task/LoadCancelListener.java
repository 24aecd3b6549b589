/*
 * Links the loading dialog's cancel to DataLoadTask, calling cancel(true) so the task may be
 * interrupted.
 */
package app.task;

import android.content.DialogInterface;

class LoadCancelListener implements DialogInterface.OnCancelListener
{
    final DataLoadTask task;

    LoadCancelListener(DataLoadTask task)
    {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        task.cancel(true);
    }
}
