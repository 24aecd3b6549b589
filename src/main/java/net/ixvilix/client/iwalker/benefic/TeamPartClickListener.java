/*
 * Click handler that runs TeamJoinTask with the "tmid" extra from the launching intent and the
 * action string "part"; apart from that string, it matches TeamExitClickListener.
 */
package net.ixvilix.client.iwalker.benefic;

import android.os.Bundle;
import android.view.View;

import app.task.TeamJoinTask;

class TeamPartClickListener implements View.OnClickListener {

    final ActivityTeam_Canyu activity;

    TeamPartClickListener(ActivityTeam_Canyu activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Bundle _bd = activity.getIntent().getExtras();
        TeamJoinTask task = new TeamJoinTask(activity);
        task.execute(_bd.getString("tmid"), "part");
    }
}
