/*
 * Counts activity.loadStatus up to the target one unit at a time on a background thread. Each new
 * value is posted to uiHandler as a what-1 message, with a pause of about 1 ms between steps.
 */
package net.ixvilix.client.iwalker.benefic;

import android.os.Looper;

class ImoreIndexStepAnimRunnable implements Runnable {
    final ActivityImoreIndex activity;
    private final int target;

    ImoreIndexStepAnimRunnable(ActivityImoreIndex activity, int paramInt) {
        this.activity = activity;
        this.target = paramInt;
    }

    public void run() {
        Looper.prepare();
        // If loadStatus already equals or exceeds the target, the loop never runs and nothing is
        // sent. Counting from 0 to 300 sends 300 messages.
        while (this.activity.loadStatus < this.target) {
            this.activity.loadStatus = (1 + this.activity.loadStatus);
            this.activity.uiHandler.sendMessage(this.activity.uiHandler.obtainMessage(1, Integer.valueOf(this.activity.loadStatus)));
            this.activity.sleepQuietly(1L);
        }
        // Quitting before loop() lets loop() return at once, so the thread ends when counting is
        // done.
        Looper.myLooper().quit();
        Looper.loop();
    }
}
