/*
 * Opens the donation screen from the menu, targeting it through setClass, and finishes the menu so
 * it is not left underneath.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class MenuDonationClickListener implements View.OnClickListener {
    final ActivityMenu menu;

    MenuDonationClickListener(ActivityMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(menu, ActivityEdonation.class);
        menu.startActivity(intent);
        menu.finish();
    }
}
