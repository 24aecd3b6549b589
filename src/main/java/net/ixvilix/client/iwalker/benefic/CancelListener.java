package net.ixvilix.client.iwalker.benefic;

import android.view.View;

/**
 * Closes the retry dialog without contacting the device.
 */
class CancelListener implements View.OnClickListener
{
    final RetryAlertDialog dialog;

    CancelListener(RetryAlertDialog retryAlertDialog)
    {
        dialog = retryAlertDialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.cancel();
    }
}
