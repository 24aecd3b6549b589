/*
 * Runs SyncManager.uploadSportInfo on a new thread with a prepared Looper; the looper is quit
 * before loop() is entered, so the thread then ends.
 */
package app.sync;

import android.os.Looper;

class UploadSportInfoRunnable implements Runnable {

        final SyncManager owner;

        UploadSportInfoRunnable(SyncManager owner) {
            super();
            this.owner = owner;
        }

        @Override
        public void run() {
            Looper.prepare();
            owner.uploadSportInfo();
            Looper.myLooper().quit();
            Looper.loop();
        }

    }
