/*
 * Opens the ActivityCam_Publicview screen from the menu and finishes the menu, so Back does not
 * return to it.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class MenuCamClickListener implements View.OnClickListener {
    final ActivityMenu menu;

    MenuCamClickListener(ActivityMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(menu, ActivityCam_Publicview.class);
        menu.startActivity(intent);
        menu.finish();
    }
}
