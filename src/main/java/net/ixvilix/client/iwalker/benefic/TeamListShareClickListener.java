/*
 * Share action for a team row. It builds the share URL from the team's id plus an imoretype=team
 * query and passes it to the activity's showMenu. Unlike TeamShareClickListener, it appends no
 * language parameter.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class TeamListShareClickListener implements View.OnClickListener {

    final ActivityTeamList.TeamListAdapter owner;
    private final ActivityTeamList.TeamItem item;

    TeamListShareClickListener(ActivityTeamList.TeamListAdapter teamAdapter, ActivityTeamList.TeamItem teamItem) {
        owner = teamAdapter;
        item = teamItem;
    }

    @Override
    public void onClick(View view) {
        String shareUrl = "http://www.teamshare.example/clientview/teamview?id=" + item.getId()
                + "&imoretype=team";
        owner.activity.showMenu(owner.activity, shareUrl);
    }
}
