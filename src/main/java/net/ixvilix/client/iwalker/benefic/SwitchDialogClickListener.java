/*
 * Opens the version menu: a click calls showMenuDialog on ActivitySwitchDialog, passing the
 * activity itself as the argument.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class SwitchDialogClickListener implements View.OnClickListener {

    final ActivitySwitchDialog owner;

    SwitchDialogClickListener(ActivitySwitchDialog activitySwitchDialog) {
        owner = activitySwitchDialog;
    }

    @Override
    public void onClick(View v) {
        owner.showMenuDialog(owner);
    }
}
