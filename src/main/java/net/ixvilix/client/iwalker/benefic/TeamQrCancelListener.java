/*
 * Back button of TeamQrDialog: a click cancels the dialog that created this listener.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class TeamQrCancelListener implements View.OnClickListener {

    final TeamQrDialog owner;

    TeamQrCancelListener(TeamQrDialog teamQrDialog) {
        owner = teamQrDialog;
    }

    @Override
    public void onClick(View v) {
        owner.cancel();
    }
}
