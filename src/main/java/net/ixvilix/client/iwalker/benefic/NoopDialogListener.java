/*
 * Dialog click handler for the team scan screen whose onClick returns at once and performs no
 * action.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.DialogInterface;

/**
 * 空的对话框的监听器的类
 */
class NoopDialogListener implements DialogInterface.OnClickListener {
    final ActivityScanTeamSuccess activity;

    NoopDialogListener(ActivityScanTeamSuccess activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        return;
    }
}
