/*
 * Logout confirmation handler: if a device address is saved for the user, it disconnects that
 * device's connection, then logs out through ImoreApp and closes the activity.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.DialogInterface;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.util.PrefUtil;

import device.DeviceConnection;

class XsMeLogoutConfirmListener implements
        android.content.DialogInterface.OnClickListener {

    final ActivityXsMe activity;

    XsMeLogoutConfirmListener(ActivityXsMe activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The key joins a fixed prefix with the user id, so a uid of 17 reads
        // imor_device_address_17; the null default means no device is saved.
        String address = PrefUtil.getPref(activity, "imor_device_address_" + ImoreApp.getUid(activity), null);
        if (address != null) {
            DeviceConnection conn = DeviceConnection.getInstance(activity, address);
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Logout runs after the disconnect, so the uid-based key is read while the user is still
        // logged in.
        ImoreApp.getInstance(activity).logout(activity, false);
        activity.finish();
    }
}
