/*
 * Per-row join listener from the team list adapter. It builds the same ActivityTeam_Canyu intent
 * as TeamListEnterClickListener, with the team id under "tmid" and the status under "type", and
 * starts it from the adapter's activity.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class TeamListJoinClickListener implements View.OnClickListener {

    final ActivityTeamList.TeamListAdapter owner;
    private final ActivityTeamList.TeamItem item;

    TeamListJoinClickListener(ActivityTeamList.TeamListAdapter teamAdapter, ActivityTeamList.TeamItem teamItem) {
        owner = teamAdapter;
        item = teamItem;
    }

    @Override
    public void onClick(View v) {
        Intent intent0 = new Intent();
        intent0.putExtra("tmid", item.getId());
        intent0.putExtra("type", item.getStatus());
        intent0.setClass(owner.activity, ActivityTeam_Canyu.class);
        owner.activity.startActivity(intent0);
    }
}
