/*
 * Dialog cancel handler that calls cancel(true) on the team screen's TeamLoadTask when the dialog
 * it is attached to is cancelled.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.DialogInterface;

/**
 * 取消团队加载的监听器
 */
class TeamTaskCancelListener implements DialogInterface.OnCancelListener {
    final ActivityScanTeamSuccess.TeamLoadTask task;

    TeamTaskCancelListener(ActivityScanTeamSuccess.TeamLoadTask task) {
        super();
        this.task = task;
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}
