/*
 * Handles the negative button of the campaign confirmation dialog. Its body is empty because an
 * AlertDialog closes itself when any of its buttons is pressed.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.DialogInterface;

class HuoDongAllDeleteCancelListener implements DialogInterface.OnClickListener {
    final HuoDongAllDeleteConfirmListener confirm;

    HuoDongAllDeleteCancelListener(HuoDongAllDeleteConfirmListener confirm) {
        this.confirm = confirm;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    }
}
