/*
 * Handles a menu item of the top-right activity: it starts ActivityCam_Publicview and finishes the
 * menu.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class TopRightDialogOpenCamListener implements View.OnClickListener {
    final ActivityHuodongTopRightDialog dialog;

    TopRightDialogOpenCamListener(ActivityHuodongTopRightDialog paramActivityHuodongTopRightDialog) {
        this.dialog = paramActivityHuodongTopRightDialog;
    }

    public void onClick(View paramView) {
        Intent localIntent = new Intent();
        localIntent.setClass(this.dialog, ActivityCam_Publicview.class);
        this.dialog.startActivity(localIntent);
        // Calling finish() after startActivity closes the menu, so going back from the camera view
        // does not return to it.
        this.dialog.finish();
    }
}
