/*
 * Dialog button handler that, when its button is clicked, starts a TeamJoinTask for the scanned
 * team. It passes the activity's teamId and the fixed action string "part" as the task's
 * arguments.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.DialogInterface;

import app.task.TeamJoinTask;

/**
 * 确认参加活动
 */
class ConfirmPartListener implements DialogInterface.OnClickListener {
    final ActivityScanTeamSuccess activity;

    ConfirmPartListener(ActivityScanTeamSuccess activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TeamJoinTask task = new TeamJoinTask(activity);
        task.execute(new String[]{activity.teamId, "part"});
    }
}
