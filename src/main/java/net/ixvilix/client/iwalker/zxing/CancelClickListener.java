/*
 * Closes the scanning activity when the result dialog's cancel button is pressed, so nothing is
 * opened.
 */
package net.ixvilix.client.iwalker.zxing;

import android.content.DialogInterface;

class CancelClickListener implements android.content.DialogInterface.OnClickListener {
    final CaptureActivity activity;

    CancelClickListener(CaptureActivity act) {
        activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
