/*
 * Back button of TeamSearchQrDialog: a click cancels the dialog that created this listener.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class TeamSearchQrCancelListener implements View.OnClickListener {

    final TeamSearchQrDialog owner;

    TeamSearchQrCancelListener(TeamSearchQrDialog teamSearchQrDialog) {
        owner = teamSearchQrDialog;
    }

    @Override
    public void onClick(View v) {
        owner.cancel();
    }
}
