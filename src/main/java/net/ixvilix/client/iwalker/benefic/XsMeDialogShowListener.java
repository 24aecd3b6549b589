/*
 * Click handler that shows the activity's exitDialog, which must already be built when the click
 * arrives.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class XsMeDialogShowListener implements View.OnClickListener {

    final ActivityXsMe activity;

    XsMeDialogShowListener(ActivityXsMe activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.exitDialog.show();
    }
}
