/*
 * Click handler on the ActivityXsMe screen that opens ActivityUsrFK through an intent built with
 * the class directly, with no extras.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class XsMeFeedbackClickListener implements View.OnClickListener {

    final ActivityXsMe activity;

    XsMeFeedbackClickListener(ActivityXsMe activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent in = new Intent(activity, ActivityUsrFK.class);
        activity.startActivity(in);
    }
}
