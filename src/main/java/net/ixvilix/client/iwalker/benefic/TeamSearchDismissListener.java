/*
 * Dismiss listener for ActivityTeamSearchList dialogs. It calls dismiss on the dialog passed in
 * and expects that dialog to be non-null.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.DialogInterface;

class TeamSearchDismissListener implements DialogInterface.OnDismissListener {

    final ActivityTeamSearchList owner;

    TeamSearchDismissListener(ActivityTeamSearchList activityTeamSearchList) {
        owner = activityTeamSearchList;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dialog.dismiss();
    }
}
