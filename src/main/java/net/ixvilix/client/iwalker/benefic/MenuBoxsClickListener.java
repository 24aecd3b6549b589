/*
 * Opens the ActivityBoxs screen from the menu and finishes the menu, so the menu is not left
 * underneath it.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class MenuBoxsClickListener implements View.OnClickListener {
    final ActivityMenu menu;

    MenuBoxsClickListener(ActivityMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(menu, ActivityBoxs.class);
        menu.startActivity(intent);
        menu.finish();
    }
}
