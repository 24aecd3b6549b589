/*
 * Cancels the owning TeamJoinTask, allowing interruption, when the user cancels its progress
 * dialog.
 */
package app.task;

import android.content.DialogInterface;

class TeamCancelListener implements DialogInterface.OnCancelListener {
    private final TeamJoinTask teamJoinTask;

    TeamCancelListener(TeamJoinTask team) {
        teamJoinTask = team;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        teamJoinTask.cancel(true);
    }
}
