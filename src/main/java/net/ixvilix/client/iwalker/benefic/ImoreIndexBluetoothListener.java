/*
 * Toggles the Bluetooth link from the index screen. If the adapter is off it asks the system to
 * enable it; otherwise it disconnects the stored device. In both cases it refreshes the shown
 * device status.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

import app.bluetooth.BleManager;

class ImoreIndexBluetoothListener implements View.OnClickListener {
    final ActivityImoreIndex activity;

    ImoreIndexBluetoothListener(ActivityImoreIndex activity) {
        this.activity = activity;
    }

    public void onClick(View paramView) {
        BleManager localBleManager = BleManager.getInstance(this.activity);
        if (!localBleManager.getAdapter().isEnabled()) {
            Intent localIntent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
            // Request code 1 identifies this request when the result returns to the activity.
            this.activity.startActivityForResult(localIntent, 1);
        } else
            localBleManager.disconnect(this.activity.getDeviceAddress());
        // This runs right after the request is sent, before the user has answered the system
        // enable prompt.
        this.activity.loadDeviceStatus();
    }
}
