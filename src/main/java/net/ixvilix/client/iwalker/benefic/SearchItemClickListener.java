/*
 * Handles a tap on a scanned device. It first stops any running scan. Then it either asks the user
 * to turn Bluetooth on, or disconnects any existing link to that address. In both cases it has the
 * search screen load the device's info.
 */
package net.ixvilix.client.iwalker.benefic;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.bluetooth.BleManager;

/**
 * deal with the click in the ListView (devices list)
 */
class SearchItemClickListener implements AdapterView.OnItemClickListener {

	final ActivityImoreSearch searchActivity;
	
	SearchItemClickListener(ActivityImoreSearch _searchActivity) {

		searchActivity = _searchActivity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,
			long id) {

		// If the adapter has no device at this position, the tap does nothing.
		final BluetoothDevice device = searchActivity.deviceAdapter.getDevice(pos);
		
		if (device != null) {
			
			/* stop scanning */
			final boolean scanning = searchActivity.bluetoothHelper.isScanning();
			if (scanning) {
				
				searchActivity.stopScan();
			}
			
			String deviceAddress = device.getAddress();
			
			/*
			 * get the instance of BleManager
			 */
			BleManager bleManager = BleManager.getInstance(searchActivity);
			// The adapter comes from BleManager, not from the search activity's own Bluetooth
			// helper.
			BluetoothAdapter bluetoothAdapter = bleManager.getAdapter();
			
			/*
			 * ensure the bluetooth is enabled in our phone
			 */
	        if (!bluetoothAdapter.isEnabled()) {
	        	 
	            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
	            
	            // Request code 1, so the answer arrives in the search activity's onActivityResult
	            // with that code. loadDeviceInfo still runs straight away, without waiting for
	            // that answer.
	            searchActivity.startActivityForResult(
	            		enableBtIntent, 
	            		1);
	        }
	        
	        else
	        	bleManager.disconnect(deviceAddress);
	            
			/* 
			 * get the device's info
			 */
			searchActivity.loadDeviceInfo(deviceAddress);
		}
	}
}
