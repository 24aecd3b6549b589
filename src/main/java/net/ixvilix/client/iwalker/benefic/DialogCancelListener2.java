/*
 * Negative-button listener whose callback does nothing; the AlertDialog dismisses itself after the
 * button press.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.DialogInterface;

class DialogCancelListener2 implements DialogInterface.OnClickListener {

    final TeamExitDialogClickListener parent;

    DialogCancelListener2(TeamExitDialogClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
