/*
 * Dialog button listener whose only action is to cancel the dialog, which also fires any
 * OnCancelListener set on that dialog.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.DialogInterface;

class XsMeDialogCancelListener implements
        android.content.DialogInterface.OnClickListener {

    final ActivityXsMe activity;

    XsMeDialogCancelListener(ActivityXsMe activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
