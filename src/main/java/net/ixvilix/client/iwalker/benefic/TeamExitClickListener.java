/*
 * Click handler that runs TeamJoinTask with the team id from the launching intent's "tmid" extra
 * and the action string "exit".
 */
package net.ixvilix.client.iwalker.benefic;

import android.os.Bundle;
import android.view.View;

import app.task.TeamJoinTask;

class TeamExitClickListener implements View.OnClickListener {

    final ActivityTeam_Canyu activity;

    TeamExitClickListener(ActivityTeam_Canyu activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // TeamJoinClickListener2 puts "tmid" into this intent. If the activity is started with no
        // extras, getExtras returns null.
        Bundle _bd = activity.getIntent().getExtras();
        TeamJoinTask _tk = new TeamJoinTask(activity);
        _tk.execute(_bd.getString("tmid"), "exit");

    }
}
