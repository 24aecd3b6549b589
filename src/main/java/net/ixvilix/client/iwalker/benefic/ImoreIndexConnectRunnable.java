/*
 * Runs one step-count sync and one record fetch on the given connection, on a thread that gets its
 * own Looper.
 */
package net.ixvilix.client.iwalker.benefic;

import android.os.Looper;

import device.DeviceConnection;

class ImoreIndexConnectRunnable implements Runnable {
    final ActivityImoreIndex activity;
    private final DeviceConnection connection;

    ImoreIndexConnectRunnable(ActivityImoreIndex activity, DeviceConnection connection) {
        this.activity = activity;
        this.connection = connection;
    }

    public void run() {
        // prepare() throws if the thread already has a Looper, so this must run on a new thread.
        // quit() before loop() makes loop() return at once after the calls.
        Looper.prepare();
        this.connection.syncStepCount(-1L);
        this.connection.fetchRecords(null, -1L);
        Looper.myLooper().quit();
        Looper.loop();
    }
}
