package net.ixvilix.client.iwalker.benefic;

import android.os.Looper;

/**
 * Loads the next older page.
 */
class UidRefreshRunnable implements Runnable {

    final ActivityShuaiKeUid owner;

    UidRefreshRunnable(ActivityShuaiKeUid owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // This thread needs a Looper before the task is created, and loop() runs what is queued on it.
        Looper.prepare();
        // load older messages, at most once per second
        if (owner.dataList.size() > 0
                && System.currentTimeMillis() - owner.lastLoadTime > 1000L) {
            // The size check keeps get(size - 1) off an empty list. The last item's getZipCode
            // value goes with "old".
            owner.new LoadUidTask(null).execute((new String[] {
                    owner.userId,
                    (new StringBuilder()).append(
                            ((app.device.model.UserProfile) owner.dataList.get(-1
                                    + owner.dataList.size())).getZipCode())
                            .toString(), "old"
            }));
        }
        Looper.myLooper().quit();
        Looper.loop();
    }
}
