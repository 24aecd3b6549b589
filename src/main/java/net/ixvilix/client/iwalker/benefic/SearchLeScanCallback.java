/*
 * Receives each BLE scan result, which can arrive off the UI thread, and posts an
 * AddDeviceRunnable to the search activity's UI thread. rssi and scanRecord are ignored.
 */
package net.ixvilix.client.iwalker.benefic;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class SearchLeScanCallback implements BluetoothAdapter.LeScanCallback {

	final ActivityImoreSearch searchActivity;
	
	SearchLeScanCallback(ActivityImoreSearch _searchActivity) {

		searchActivity = _searchActivity;
	}
	
	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

		searchActivity.runOnUiThread(new AddDeviceRunnable(this, device));
	}
}
