/*
 * Logs the current user out from the menu, first disconnecting the band whose address was saved
 * for this user.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.util.PrefUtil;

import device.DeviceConnection;

class MenuLogoutClickListener implements View.OnClickListener {
    final ActivityMenu menu;

    MenuLogoutClickListener(ActivityMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // The key is the one SearchConnectTask writes after a successful connect; with no saved
        // address the disconnect is skipped and logout still runs.
        String address = PrefUtil.getString(menu,
                "imor_device_address_" + ImoreApp.getUid(menu),
                null);
        if (address != null) {
            DeviceConnection device = DeviceConnection.getInstance(menu, address);
            // 如果仍然处于连接状态，则断开连接
            if (device != null) {
                device.disconnect();
            }
        }

        ImoreApp.getInstance(menu).logout(menu, false);
    }
}
