package device;

import android.os.Looper;

import java.util.Date;

class ConnectTask  implements Runnable {

	final DeviceConnection outer;

	ConnectTask(DeviceConnection outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		// Prepares a Looper for this thread and quits it after the connect, time, step count and
		// live-record sequence.
		Looper.prepare();
		// Each later step runs only if the connection succeeded.
		if(this.outer.connect(-1)){
			this.outer.syncTime(new Date(), -1);
			this.outer.syncStepCount(-1);
			this.outer.fetchRecords(null, -1);
		}
		Looper.myLooper().quit();
		Looper.loop();
	}
}
