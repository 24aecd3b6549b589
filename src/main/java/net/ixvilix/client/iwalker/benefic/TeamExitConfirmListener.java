/*
 * Positive-button listener for the dialog that TeamExitDialogClickListener builds; it runs
 * TeamJoinTask for the row item's id with the action string "part", using the activity reached
 * through parent.owner.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.DialogInterface;

import app.task.TeamJoinTask;

class TeamExitConfirmListener implements DialogInterface.OnClickListener {

    final TeamExitDialogClickListener parent;

    private final ActivityTeamSearchList.TeamItem item;

    TeamExitConfirmListener(TeamExitDialogClickListener parent, ActivityTeamSearchList.TeamItem item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TeamJoinTask task = new TeamJoinTask(parent.owner.activity);
        task.execute(item.getId(), "part");
    }
}
