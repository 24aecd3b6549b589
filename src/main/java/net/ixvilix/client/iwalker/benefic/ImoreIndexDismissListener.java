/*
 * Calls dismiss() on the dialog that reported its dismissal. The stored activity is not used.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.DialogInterface;

class ImoreIndexDismissListener implements DialogInterface.OnDismissListener {
    final ActivityImoreIndex activity;

    ImoreIndexDismissListener(ActivityImoreIndex activity) {
        this.activity = activity;
    }

    public void onDismiss(DialogInterface paramDialogInterface) {
        paramDialogInterface.dismiss();
    }
}
