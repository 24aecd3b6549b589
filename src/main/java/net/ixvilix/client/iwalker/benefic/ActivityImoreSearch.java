/*
 * Lists nearby Bluetooth Low Energy devices found by a 15-second scan. onInit sets the layout,
 * attaches an empty DeviceListAdapter and gets the BleManager. It then starts a scan, or asks the
 * user to enable Bluetooth and scans in onResult once request 1 returns RESULT_OK. scanCallback is
 * a field initializer, so it is already built when onInit first scans. Found devices arrive
 * through SearchLeScanCallback, and item taps through SearchItemClickListener. loadDeviceInfo
 * starts a SearchConnectTask only for a device that is not yet connected. showDeviceDialog shows a
 * RetryDialog whose dismissal goes to SearchDismissListener.
 */
package net.ixvilix.client.iwalker.benefic;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import app.bluetooth.BleManager;
import device.DeviceConnection;
import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.ResourceUtil;

/**
 * 可看到的蓝牙列表
 */
public class ActivityImoreSearch extends ActivityImore {
	private ListView deviceList;
	private TextView titleView;
	private Button backButton;
	DeviceListAdapter deviceAdapter;
	BleManager bluetoothHelper = null;

	@Override
	public void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.imore_search);
		// initialize title
		titleView = (TextView) findViewById(R.id.commonTitle);
		titleView.setText(R.string.title_devices);
		backButton = (Button) findViewById(R.id.hadback_id);

		deviceList = (ListView) findViewById(R.id.friend_id);

		// initialize an empty device list
		deviceAdapter = new DeviceListAdapter();
		// The list starts empty; rows appear as the scan callback adds devices.
		deviceList.setAdapter(deviceAdapter);
		if (deviceAdapter != null) {
			deviceAdapter.clearDevices();
		}

		// 获取bluetooth manager
		bluetoothHelper = BleManager.getInstance(this);

		deviceList.setOnItemClickListener(new SearchItemClickListener(this));

		// The progress view is made visible right after the scan or the enable request has been
		// issued.
		startScanDevice();
		((LinearLayout) findViewById(R.id.progressBar1)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.searchDevice)).setText(ResourceUtil.getString(this, R.string.search_device));

		bindListeners();
	}

	void loadDeviceInfo(String address) {
		// DeviceConnection.getInstance is keyed by address. When that connection already reports
		// isConnected, no task is started.
		DeviceConnection deviceConnector = DeviceConnection.getInstance(this, address);
		if (!deviceConnector.isConnected())
			new SearchConnectTask(this, deviceConnector, address).execute();
	}

	private void bindListeners() {
		backButton.setOnClickListener(new SearchJoinClickListener(this));
	}

	@Override
	protected void onDestroyed() {

	}

	/**
	 * 搜索蓝牙设备
	 */
	private void startScanDevice() {
		System.out.println(bluetoothHelper + "startScanDevice...0" + bluetoothHelper.isInitialized());
		// If the manager is not initialized, neither a scan nor an enable request happens.
		if (bluetoothHelper != null && bluetoothHelper.isInitialized()) {
			if (bluetoothHelper.getAdapter().isEnabled()) {
				System.out.println("startScanDevice...");
				scanForDevices();
			} else {
				System.out.println("BluetoothAdapter...");
				// Request code 1 is the value onResult checks before scanning.
				startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
			}
		}
	}

	/**
	 * 搜索蓝牙设备
	 */
	final void scanForDevices() {
		// The scan is passed scanCallback, a 15000 ms (15 s) duration and a SearchOverListener
		// bound to this activity.
		bluetoothHelper.startLeScan(scanCallback, 15000L, new SearchOverListener(this));

	}

	@Override
	protected void onResult(int requestCode, int resultCode, Intent data) {
		// If the user declines to enable Bluetooth, resultCode is not RESULT_OK and no scan
		// starts.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			scanForDevices();
		}
	}

	/**
	 * 停止搜索蓝牙设备
	 */
	final void stopScan() {
		// stopLeScan is only called when a manager was obtained.
		if (bluetoothHelper != null) {
			bluetoothHelper.stopLeScan();
		}
	}

	/**
	 * 蓝牙寻找回调事件
	 */
	private BluetoothAdapter.LeScanCallback scanCallback = new SearchLeScanCallback(this);

	public void showDeviceDialog(ActivityImore context) {
		// The dialog receives this activity and the passed context, the latter twice, along with
		// the left-menu style.
		final Dialog dialog = new RetryDialog(this, context, R.style.MyMenuStyleLeft, context);
		dialog.show();
		dialog.setOnDismissListener(new SearchDismissListener(this));
	}

	class DeviceListAdapter extends BaseAdapter {
		/**
		 * Holds BluetoothDevice objects in the order they were first reported; getView and
		 * getDevice cast them back.
		 */
		private ArrayList devices;
		private LayoutInflater inflater;

		public DeviceListAdapter() {
			super();
			devices = new ArrayList();
			inflater = getLayoutInflater();
		}

		public void addDevice(BluetoothDevice device) {
			// contains uses BluetoothDevice.equals, which compares addresses. Repeated scan
			// reports for one device therefore keep a single row. The method does not notify the
			// ListView itself.
			if (!devices.contains(device)) {
				devices.add(device);
			}
		}

		public BluetoothDevice getDevice(int position) {
			// An out-of-range position throws IndexOutOfBoundsException, as ArrayList.get does.
			return (BluetoothDevice) devices.get(position);
		}

		public void clearDevices() {
			devices.clear();
		}

		@Override
		public int getCount() {
			return devices.size();
		}

		@Override
		public Object getItem(int i) {
			return devices.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The row id is just the position, so it shifts if the list is cleared and refilled.
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			DeviceViewHolder viewHolder;
			// A recycled row already carries its holder as a tag, so the two TextViews are looked
			// up only when a row is first inflated.
			if (view == null) {
				view = inflater.inflate(R.layout.listitem_device, null);
				viewHolder = new DeviceViewHolder();
				viewHolder.addressView = (TextView) view.findViewById(R.id.device_address);
				viewHolder.nameView = (TextView) view.findViewById(R.id.device_name);
				view.setTag(viewHolder);
			} else {
				viewHolder = (DeviceViewHolder) view.getTag();
			}

			BluetoothDevice device = (BluetoothDevice) devices.get(i);
			final String deviceName = device.getName();
			// A null or empty name shows the unknown_device string. The address is always shown.
			if (deviceName != null && deviceName.length() > 0) {
				viewHolder.nameView.setText(deviceName);
			} else {
				viewHolder.nameView.setText(R.string.unknown_device);
			}

			viewHolder.addressView.setText(device.getAddress());
			return view;
		}

	}

	static class DeviceViewHolder {
		TextView nameView;
		TextView addressView;
	}
}
