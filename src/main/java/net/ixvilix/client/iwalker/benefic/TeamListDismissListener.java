/*
 * Dismiss listener for ActivityTeamList dialogs. It calls dismiss on the dialog it is handed and
 * expects that dialog to be non-null.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.DialogInterface;

class TeamListDismissListener implements DialogInterface.OnDismissListener {

    final ActivityTeamList owner;

    TeamListDismissListener(ActivityTeamList activityTeamList) {
        owner = activityTeamList;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dialog.dismiss();
    }
}
