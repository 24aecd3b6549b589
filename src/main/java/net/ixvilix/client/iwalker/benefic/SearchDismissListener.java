/*
 * Dismiss listener that, once a dialog is dismissed, calls dismiss on that same dialog again.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.DialogInterface;

class SearchDismissListener implements DialogInterface.OnDismissListener {
    final ActivityImoreSearch activity;

    SearchDismissListener(ActivityImoreSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dialog.dismiss();
    }
}
