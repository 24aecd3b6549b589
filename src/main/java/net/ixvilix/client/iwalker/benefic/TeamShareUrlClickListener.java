/*
 * Click handler that builds a team page address from the row item's id and hands it to the
 * activity's showMenu.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class TeamShareUrlClickListener implements View.OnClickListener {

    final ActivityTeamSearchList.TeamSearchAdapter owner;

    private final ActivityTeamSearchList.TeamItem item;

    TeamShareUrlClickListener(ActivityTeamSearchList.TeamSearchAdapter adapter, ActivityTeamSearchList.TeamItem item) {
        this.owner = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The id is appended as is, so an id of 42 gives id=42 followed by the fixed type
        // parameter.
        String url = "http://www.charitywalk.example/clientview/teamview?id=" + item.getId() + "&imoretype=team";
        owner.activity.showMenu(owner.activity, url);
    }
}
