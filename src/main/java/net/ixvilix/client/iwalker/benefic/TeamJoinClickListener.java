/*
 * Click listener for one team in ActivityTeamList. It opens ActivityTeam_Canyu with the team id
 * under "tmid" and the status under "type", exactly as TeamEnterClickListener does.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class TeamJoinClickListener implements View.OnClickListener {

    final ActivityTeamList owner;
    private final ActivityTeamList.TeamItem item;

    TeamJoinClickListener(ActivityTeamList activityTeamList, ActivityTeamList.TeamItem teamItem) {
        owner = activityTeamList;
        item = teamItem;
    }

    @Override
    public void onClick(View v) {
        Intent intent0 = new Intent();
        intent0.putExtra("tmid", item.getId());
        intent0.putExtra("type", item.getStatus());
        intent0.setClass(owner, ActivityTeam_Canyu.class);
        owner.startActivity(intent0);
    }
}
