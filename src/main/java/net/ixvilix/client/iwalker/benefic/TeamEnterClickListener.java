/*
 * Opens ActivityTeam_Canyu for one team of ActivityTeamList, with the team's id under "tmid" and
 * its status under "type". TeamJoinClickListener builds the same intent.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class TeamEnterClickListener implements View.OnClickListener {

    final ActivityTeamList owner;
    private final ActivityTeamList.TeamItem item;

    TeamEnterClickListener(ActivityTeamList activityTeamList, ActivityTeamList.TeamItem teamItem) {
        owner = activityTeamList;
        item = teamItem;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("tmid", item.getId());
        intent.putExtra("type", item.getStatus());
        intent.setClass(owner, ActivityTeam_Canyu.class);
        owner.startActivity(intent);
    }
}
