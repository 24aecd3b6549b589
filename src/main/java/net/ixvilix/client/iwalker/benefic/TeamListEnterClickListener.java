/*
 * Per-row listener created by the team list adapter. A click opens ActivityTeam_Canyu from the
 * adapter's activity, with "tmid" set to the team id and "type" to its status, the same extras the
 * activity-level team listeners send.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class TeamListEnterClickListener implements View.OnClickListener {

    final ActivityTeamList.TeamListAdapter owner;
    private final ActivityTeamList.TeamItem item;

    TeamListEnterClickListener(ActivityTeamList.TeamListAdapter teamAdapter, ActivityTeamList.TeamItem teamItem) {
        owner = teamAdapter;
        item = teamItem;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("tmid", item.getId());
        intent.putExtra("type", item.getStatus());
        intent.setClass(owner.activity, ActivityTeam_Canyu.class);
        owner.activity.startActivity(intent);
    }
}
