/*
 * Click handler on the ActivityXsMe screen that opens ActivityBoxs through an explicit intent with
 * no extras, without finishing the current screen.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class XsMeBoxClickListener implements View.OnClickListener {

    final ActivityXsMe activity;

    XsMeBoxClickListener(ActivityXsMe activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent in = new Intent();
        in.setClass(activity, ActivityBoxs.class);
        activity.startActivity(in);
    }
}
