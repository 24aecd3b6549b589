package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

/**
 * Click handler for the add button on the team list. Clicking it has no effect.
 */
class TeamListAddClickListener implements View.OnClickListener {

    final ActivityTeamList owner;

    TeamListAddClickListener(ActivityTeamList activityTeamList) {
        owner = activityTeamList;
    }

    @Override
    public void onClick(View v) {
        // the intent is built but never started
        Intent intent2 = new Intent(owner,
                ActivityHuodongTopRightDialog.class);
    }
}
