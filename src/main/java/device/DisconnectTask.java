/*
 * Tears one connection down on a worker thread: it disconnects, removes the instance from the
 * per-address cache and from the BLE manager's listeners, and stops its live reader.
 */
package device;

import android.os.Looper;

import app.bluetooth.BleManager;

class DisconnectTask implements Runnable {

	final DeviceConnection outer;

	DisconnectTask(DeviceConnection outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		Looper.prepare();
		this.outer.disconnect();
		DeviceConnection.instances.remove(this.outer.getAddress2());
		BleManager.getInstance(outer.getContext()).removeListener(this.outer.getAddress2(), this.outer);
		if(this.outer.responseReader!=null){
			this.outer.responseReader.stopReading();
			this.outer.responseReader=null;
		}
		Looper.myLooper().quit();
		Looper.loop();
	}
}
