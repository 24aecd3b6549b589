package net.ixvilix.client.iwalker.benefic;

import android.os.Looper;

import device.DeviceConnection;

class ImoreIndexDisconnectRunnable implements Runnable {
    final ActivityImoreIndex activity;
    private final DeviceConnection connection;

    ImoreIndexDisconnectRunnable(ActivityImoreIndex activity, DeviceConnection connection) {
        this.activity = activity;
        this.connection = connection;
    }

    /**
     * Must run on a fresh thread: prepare() throws if a Looper exists, and the Looper is quit
     * after disconnecting.
     */
    public void run() {
        Looper.prepare();
        this.connection.disconnect();
        Looper.myLooper().quit();
        Looper.loop();
    }
}
