/*
 * Share action on the team list activity. It builds the share URL from the team id and an
 * imoretype=team query, appends SportDbUtils.langParam for the activity, and passes the URL to
 * showMenu.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import net.ixvilix.client.iwalker.util.SportDbUtils;

class TeamShareClickListener implements View.OnClickListener {

    final ActivityTeamList owner;
    private final ActivityTeamList.TeamItem item;

    TeamShareClickListener(ActivityTeamList teamList, ActivityTeamList.TeamItem teamItem) {
        owner = teamList;
        item = teamItem;
    }

    @Override
    public void onClick(View view) {
        String shareUrl = "http://www.teamshare.example/clientview/teamview?id=" + item.getId()
                + "&imoretype=team" + SportDbUtils.langParam(owner);
        owner.showMenu(owner, shareUrl);
    }
}
