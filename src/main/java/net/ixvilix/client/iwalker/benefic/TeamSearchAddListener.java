package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

/**
 * Add button on the search screen. Clicking it has no effect.
 */
class TeamSearchAddListener implements View.OnClickListener {

    final ActivityTeamSearchList owner;

    @Override
    public void onClick(View v) {
        // the intent is built but never started
        Intent intent2 = new Intent(owner,
                ActivityHuodongTopRightDialog.class);
    }

    TeamSearchAddListener(ActivityTeamSearchList activityTeamSearchList) {
        owner = activityTeamSearchList;
    }
}
