/*
 * Click handler that closes the ActivityTeam_Canyu instance it was built with by calling that
 * activity's finish method.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class ActivityFinishClickListener implements View.OnClickListener {

    final ActivityTeam_Canyu activity;

    ActivityFinishClickListener(ActivityTeam_Canyu activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
