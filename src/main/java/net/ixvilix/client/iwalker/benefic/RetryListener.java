/*
 * Handles the retry button of RetryAlertDialog by starting a RetryResetTask and then closing the
 * dialog.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import net.ixvilix.client.iwalker.R;

class RetryListener implements View.OnClickListener
{
    final RetryAlertDialog dialog;

    RetryListener(RetryAlertDialog retryAlertDialog)
    {
        dialog = retryAlertDialog;
    }

    @Override
    public void onClick(View v)
    {
        // The task is owned by the dialog's ActivityImoreJiaSet, not the dialog, so it keeps
        // running after cancel below.
        new RetryResetTask(this, dialog.set, R.string.communicating)
                .execute(new Void[0]);
        dialog.cancel();
    }
}
