/*
 * Opens the message list from the menu and finishes the menu, so Back from the list does not
 * return to it.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class MenuMessageClickListener implements View.OnClickListener {
    final ActivityMenu menu;

    MenuMessageClickListener(ActivityMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(menu, ActivityMessageList.class);
        menu.startActivity(intent);
        menu.finish();
    }
}
