package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

/**
 * Click handler for the add button on the team list. Opens the top-right menu.
 */
class TeamListAddClickListener implements View.OnClickListener {

    final ActivityTeamList owner;

    TeamListAddClickListener(ActivityTeamList activityTeamList) {
        owner = activityTeamList;
    }

    @Override
    public void onClick(View v) {
        Intent intent2 = new Intent(owner,
                ActivityHuodongTopRightDialog.class);
        owner.startActivity(intent2);
    }
}
