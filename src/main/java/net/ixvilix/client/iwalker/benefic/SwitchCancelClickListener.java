/*
 * Back button of SwitchDialogAlert, relabelled as cancel. A click cancels the dialog and starts no
 * task.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class SwitchCancelClickListener implements View.OnClickListener {

    final SwitchDialogAlert owner;

    SwitchCancelClickListener(SwitchDialogAlert switchDialogAlert) {
        owner = switchDialogAlert;
    }

    @Override
    public void onClick(View v) {
        owner.cancel();
    }
}
