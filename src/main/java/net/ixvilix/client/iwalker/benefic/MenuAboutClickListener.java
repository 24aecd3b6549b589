/*
 * Opens the about screen from the menu and then finishes the menu, so Back from the about screen
 * does not land on the menu again.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class MenuAboutClickListener implements View.OnClickListener {
    final ActivityMenu menu;

    MenuAboutClickListener(ActivityMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(menu, ActivityWalkdonateAbout.class);
        menu.startActivity(intent);
        menu.finish();
    }
}
