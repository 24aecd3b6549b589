/*
 * Click handler on the ActivityXsFind screen that opens ActivityTeamList through an explicit
 * intent with no extras and leaves the current screen open.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class XsFindTeamClickListener implements View.OnClickListener {

    final ActivityXsFind activity;

    XsFindTeamClickListener(ActivityXsFind activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent in = new Intent();
        in.setClass(activity, ActivityTeamList.class);
        activity.startActivity(in);
    }
}
