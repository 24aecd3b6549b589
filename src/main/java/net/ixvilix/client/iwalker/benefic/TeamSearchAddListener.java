package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

/**
 * Add button on the search screen. Opens the top-right menu, as the team list's add button does.
 */
class TeamSearchAddListener implements View.OnClickListener {

    final ActivityTeamSearchList owner;

    @Override
    public void onClick(View v) {
        Intent intent2 = new Intent(owner,
                ActivityHuodongTopRightDialog.class);
        owner.startActivity(intent2);
    }

    TeamSearchAddListener(ActivityTeamSearchList activityTeamSearchList) {
        owner = activityTeamSearchList;
    }
}
