/*
 * Handles a menu item of the top-right activity: it opens the full campaign list,
 * ActivityHuoDongAll, and then finishes the menu.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class TopRightDialogOpenHuoDongAllListener implements View.OnClickListener {
    final ActivityHuodongTopRightDialog dialog;

    TopRightDialogOpenHuoDongAllListener(ActivityHuodongTopRightDialog paramActivityHuodongTopRightDialog) {
        this.dialog = paramActivityHuodongTopRightDialog;
    }

    public void onClick(View paramView) {
        Intent localIntent = new Intent();
        localIntent.setClass(this.dialog, ActivityHuoDongAll.class);
        this.dialog.startActivity(localIntent);
        // Finishing the menu keeps it off the back stack, so going back from the list skips it.
        this.dialog.finish();
    }
}
