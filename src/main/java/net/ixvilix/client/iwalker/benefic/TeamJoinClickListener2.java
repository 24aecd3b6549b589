/*
 * Click handler for a team row that opens ActivityTeam_Canyu for that row's team.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class TeamJoinClickListener2 implements View.OnClickListener {

    final ActivityTeamSearchList.TeamSearchAdapter owner;

    private final ActivityTeamSearchList.TeamItem item;

    TeamJoinClickListener2(ActivityTeamSearchList.TeamSearchAdapter adapter, ActivityTeamSearchList.TeamItem item) {
        this.owner = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent in = new Intent();
        // TeamExitClickListener and TeamPartClickListener read the "tmid" extra back and pass it
        // to TeamJoinTask; the "type" extra carries the item's status.
        in.putExtra("tmid", item.getId());
        in.putExtra("type", item.getStatus());
        in.setClass(owner.activity, ActivityTeam_Canyu.class);
        owner.activity.startActivity(in);
    }
}
