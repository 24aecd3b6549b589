/*
 * Adds one scanned Bluetooth device to the search screen's device adapter and then refreshes the
 * list. SearchLeScanCallback posts it to the UI thread, so the adapter is only changed there.
 */
package net.ixvilix.client.iwalker.benefic;

import android.bluetooth.BluetoothDevice;

class AddDeviceRunnable implements Runnable {

	final SearchLeScanCallback searchCallback;
	private final BluetoothDevice device;
	
	AddDeviceRunnable(
			SearchLeScanCallback _searchCallback,
			BluetoothDevice _device) {

		searchCallback = _searchCallback;
		device = _device;
	}
	
	@Override
	public void run() {

		searchCallback.searchActivity.deviceAdapter.addDevice(device);
		searchCallback.searchActivity.deviceAdapter.notifyDataSetChanged();
	}
}
