/*
 * Opens the TestDB activity from the menu and finishes the menu, so the menu is not left under it
 * on the back stack.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

import net.ixvilix.client.iwalker.util.TestDB;

class MenuTestDbClickListener implements View.OnClickListener {
    final ActivityMenu menu;

    MenuTestDbClickListener(ActivityMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(menu, TestDB.class);
        menu.startActivity(intent);
        menu.finish();
    }
}
