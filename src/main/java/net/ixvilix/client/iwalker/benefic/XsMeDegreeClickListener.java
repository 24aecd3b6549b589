/*
 * Click handler on the ActivityXsMe screen that opens ActivityDegree through an explicit intent
 * with no extras, without finishing the current screen.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class XsMeDegreeClickListener implements View.OnClickListener {

    final ActivityXsMe activity;

    XsMeDegreeClickListener(ActivityXsMe activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent in = new Intent();
        in.setClass(activity, ActivityDegree.class);
        activity.startActivity(in);
    }
}
