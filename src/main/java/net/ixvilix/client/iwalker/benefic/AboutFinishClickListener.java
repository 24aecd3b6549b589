/*
 * Click handler for the about screen that closes that screen by calling finish on the
 * ActivityWalkdonateAbout passed in at construction.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class AboutFinishClickListener implements
        android.view.View.OnClickListener {

    final ActivityWalkdonateAbout activity;

    AboutFinishClickListener( ActivityWalkdonateAbout activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.finish();
    }
}
