/*
 * Opens the ActivityUsrFK screen from the menu and finishes the menu, so the menu is not left
 * underneath it.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class MenuFKClickListener implements View.OnClickListener {
    final ActivityMenu menu;

    MenuFKClickListener(ActivityMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(menu, ActivityUsrFK.class);
        menu.startActivity(intent);
        menu.finish();
    }
}
