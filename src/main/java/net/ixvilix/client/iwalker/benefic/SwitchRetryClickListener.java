/*
 * Retry button of SwitchDialogAlert. It starts LoginTask3 on the given ActivityImore with the
 * chosen version as the only argument, then cancels the dialog.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import net.ixvilix.client.iwalker.ActivityImore;

class SwitchRetryClickListener implements View.OnClickListener {

    final SwitchDialogAlert owner;
    private final ActivityImore imore;

    SwitchRetryClickListener(SwitchDialogAlert switchDialogAlert, ActivityImore imore) {
        owner = switchDialogAlert;
        this.imore = imore;
    }

    @Override
    public void onClick(View v) {
        // The version is reached through the dialog's owner activity, so a choice of 1 or 2
        // arrives as the string "1" or "2".
        new app.task.LoginTask3(imore).execute(new String[] {String.valueOf(owner.owner.selectedVersion)});
        owner.cancel();
    }
}
