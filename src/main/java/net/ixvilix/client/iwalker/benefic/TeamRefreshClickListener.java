/*
 * Click handler that calls share on ActivityTeam_Canyu, passing false, null and the activity
 * itself as arguments.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class TeamRefreshClickListener implements View.OnClickListener {

    final ActivityTeam_Canyu activity;

    TeamRefreshClickListener(ActivityTeam_Canyu activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.share(false, null, activity);
    }
}
