/*
 * Positive button of the quit-team alert. It starts TeamJoinTask on the team list activity,
 * reached through the quit listener and its adapter, with the team id and the mode string "part".
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.DialogInterface;

class TeamQuitConfirmListener implements DialogInterface.OnClickListener {

    final TeamListQuitClickListener owner;
    private final ActivityTeamList.TeamItem item;

    TeamQuitConfirmListener(TeamListQuitClickListener teamListQuitClickListener, ActivityTeamList.TeamItem teamItem) {
        owner = teamListQuitClickListener;
        item = teamItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new app.task.TeamJoinTask(owner.owner.activity).execute(item.getId(), "part");
    }
}
