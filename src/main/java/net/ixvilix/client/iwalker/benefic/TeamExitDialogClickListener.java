/*
 * Click handler for a team row that asks for confirmation before acting. It builds an AlertDialog
 * on the adapter's activity: the positive button runs TeamExitConfirmListener for this row's item,
 * and the negative button uses DialogCancelListener2, which only lets the dialog close.
 */
package net.ixvilix.client.iwalker.benefic;

import android.app.AlertDialog;
import android.view.View;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.ResourceUtil;

class TeamExitDialogClickListener implements View.OnClickListener {

    final ActivityTeamSearchList.TeamSearchAdapter owner;

    private final ActivityTeamSearchList.TeamItem item;

    TeamExitDialogClickListener(ActivityTeamSearchList.TeamSearchAdapter adapter, ActivityTeamSearchList.TeamItem item) {
        this.owner = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
        builder.setMessage(ResourceUtil.getString(owner.activity, R.string.qdjrm));
        builder.setTitle("");
        builder.setIcon(R.drawable.icon);
        // Both button listeners receive this object so that they can reach owner.activity when a
        // button is pressed.
        builder.setPositiveButton(ResourceUtil.getString(owner.activity, R.string.confirm), new TeamExitConfirmListener(this, item));
        builder.setNegativeButton(ResourceUtil.getString(owner.activity, R.string.cancel), new DialogCancelListener2(this));
        builder.create().show();
    }
}
