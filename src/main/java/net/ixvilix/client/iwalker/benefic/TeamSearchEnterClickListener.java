/*
 * Per-row listener from the search adapter. A click opens ActivityTeam_Canyu from the adapter's
 * activity, with the team id under "tmid" and the status under "type". These are the same extras
 * the team list rows send, so both lists reach that screen the same way.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class TeamSearchEnterClickListener implements View.OnClickListener {

    final ActivityTeamSearchList.TeamSearchAdapter owner;
    private final ActivityTeamSearchList.TeamItem item;

    TeamSearchEnterClickListener(ActivityTeamSearchList.TeamSearchAdapter searchAdapter, ActivityTeamSearchList.TeamItem teamItem) {
        owner = searchAdapter;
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
