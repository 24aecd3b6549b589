/*
 * Opens the ActivityImoreJiaSet screen from the menu and finishes the menu, so Back does not
 * return to it.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class MenuJiaSetClickListener implements View.OnClickListener {
    final ActivityMenu menu;

    MenuJiaSetClickListener(ActivityMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(menu, ActivityImoreJiaSet.class);
        menu.startActivity(intent);
        menu.finish();
    }
}
