/*
 * Runs SyncManager.downloadUserInfo on a new thread after giving that thread a Looper, then enters
 * its message loop.
 */
package app.sync;

import android.os.Looper;

class DownloadUserInfoRunnable implements Runnable {

        final SyncManager owner;

        DownloadUserInfoRunnable(SyncManager owner) {
            super();
            this.owner = owner;
        }

        @Override
        public void run() {
            Looper.prepare();
            owner.downloadUserInfo();
            Looper.loop();
        }
    }
