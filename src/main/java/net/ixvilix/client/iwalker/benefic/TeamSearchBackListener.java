/*
 * Back button of ActivityTeamSearchList: a click finishes the activity and returns to the screen
 * that started it.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class TeamSearchBackListener implements View.OnClickListener {

    final ActivityTeamSearchList owner;

    TeamSearchBackListener(ActivityTeamSearchList activityTeamSearchList) {
        owner = activityTeamSearchList;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
