/*
 * Asks before leaving a team. A click builds an alert with the qdjrm message, an empty title and
 * the app icon. Confirm hands this row's team to TeamQuitConfirmListener, which runs TeamJoinTask
 * in "part" mode. Cancel uses TeamQuitCancelListener, which does nothing, so the alert simply
 * closes.
 */
package net.ixvilix.client.iwalker.benefic;

import android.app.AlertDialog;
import android.view.View;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.ResourceUtil;

class TeamListQuitClickListener implements View.OnClickListener {

    final ActivityTeamList.TeamListAdapter owner;
    private final ActivityTeamList.TeamItem item;

    TeamListQuitClickListener(ActivityTeamList.TeamListAdapter teamAdapter, ActivityTeamList.TeamItem teamItem) {
        owner = teamAdapter;
        item = teamItem;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
        builder.setMessage(ResourceUtil.getString(owner.activity, R.string.qdjrm));
        builder.setTitle("");
        builder.setIcon(R.drawable.icon);
        builder.setPositiveButton(ResourceUtil.getString(owner.activity, R.string.confirm),
                new TeamQuitConfirmListener(this, item));
        builder.setNegativeButton(ResourceUtil.getString(owner.activity, R.string.cancel),
                new TeamQuitCancelListener(this));
        builder.create().show();
    }
}
