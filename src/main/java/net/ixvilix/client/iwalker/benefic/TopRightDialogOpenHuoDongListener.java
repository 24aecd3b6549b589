/*
 * Handles a menu item of the top-right activity: it opens ActivityHuoDong with a plain intent and
 * then finishes the menu.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class TopRightDialogOpenHuoDongListener implements View.OnClickListener {
    final ActivityHuodongTopRightDialog dialog;

    TopRightDialogOpenHuoDongListener(ActivityHuodongTopRightDialog paramActivityHuodongTopRightDialog) {
        this.dialog = paramActivityHuodongTopRightDialog;
    }

    public void onClick(View paramView) {
        Intent localIntent = new Intent();
        localIntent.setClass(this.dialog, ActivityHuoDong.class);
        this.dialog.startActivity(localIntent);
        // Finishing the menu keeps it off the back stack, so going back from ActivityHuoDong skips
        // it.
        this.dialog.finish();
    }
}
