/*
 * Opens the ActivityGeRenCenter screen from the menu and finishes the menu, so Back does not
 * return to it.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class MenuGeRenClickListener implements View.OnClickListener {
    final ActivityMenu menu;

    MenuGeRenClickListener(ActivityMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(menu, ActivityGeRenCenter.class);
        menu.startActivity(intent);
        menu.finish();
    }
}
