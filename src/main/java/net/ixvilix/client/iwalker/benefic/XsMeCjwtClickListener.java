/*
 * Click handler on the ActivityXsMe screen that opens ActivityCjwt through an intent built with
 * the class directly, with no extras.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class XsMeCjwtClickListener implements View.OnClickListener {

    final ActivityXsMe activity;

    XsMeCjwtClickListener(ActivityXsMe activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent in = new Intent(activity, ActivityCjwt.class);
        activity.startActivity(in);
    }
}
