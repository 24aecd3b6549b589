/*
 * Dismiss listener used by ActivitySwitchDialog. It calls dismiss on the dialog it receives and
 * skips the call when that dialog is null.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.DialogInterface;

class SwitchDismissListener implements DialogInterface.OnDismissListener {

    final ActivitySwitchDialog owner;

    SwitchDismissListener(ActivitySwitchDialog activitySwitchDialog) {
        owner = activitySwitchDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialog != null)
            dialog.dismiss();
    }
}
