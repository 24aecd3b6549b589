/*
 * Negative button of the quit-team alert. Its onClick is empty, so no task is started and the
 * alert just closes.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.DialogInterface;

class TeamQuitCancelListener implements DialogInterface.OnClickListener {

    final TeamListQuitClickListener owner;

    TeamQuitCancelListener(TeamListQuitClickListener teamListQuitClickListener) {
        owner = teamListQuitClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
