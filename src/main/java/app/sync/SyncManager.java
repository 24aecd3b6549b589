/*
 * Schedules the app's background syncs. After startListening registers for the system minute tick,
 * TimeTickReceiver calls runDueSyncs. At most every five minutes, runDueSyncs compares each sync's
 * stored last-run time with its interval and starts a new thread for each one that is due. Those
 * threads call uploadSportInfo, downloadBaseInfo or downloadUserInfo, which guard against
 * overlapping runs with running flags, run a SyncTask and record the time in preferences.
 * stopListening unregisters the receiver and must follow startListening.
 */
package app.sync;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.IWalkWorker;
import net.ixvilix.client.iwalker.util.PrefsUtil;

public class SyncManager extends IWalkWorker {

    public static enum SyncType {
        UploadSportInfo, DownloadBaseInfo, DownloadUserInfo, UploadGPSInfo
    }


    private BroadcastReceiver timeTickReceiver;

    /**
     * Starts at construction time, so the first due check happens at least five minutes after the
     * manager is created.
     */
    private long lastCheckTime = System.currentTimeMillis();

    /**
     * Guards lastCheckTime so two ticks cannot both pass the five-minute gate.
     */
    private Object lock = new Object();

    private Boolean baseInfoRunning = false;
    private Boolean userInfoRunning = false;
    private Boolean sportRunning = false;
    private Boolean gpsUploadRunning = false;

    /**
     * Base info is shared by all users and stored under one key, while other types are stored per
     * user, e.g. last_sync_DownloadUserInfo_ followed by the uid. A missing entry reads as 0,
     * which makes that sync due at once.
     */
    private long getLastSync(SyncType type) {
        long lastSync;
        if (type == SyncType.DownloadBaseInfo) {
            lastSync = PrefsUtil.getLong(getContext(), "last_sync_" + type, 0);
        } else {
            String userId = ImoreApp.getUid(getContext());
            lastSync = PrefsUtil.getLong(getContext(), "last_sync_" + type + "_" + userId, 0);
        }
        return lastSync;
    }

    private void setLastSync(SyncType type, long value) {
        if (type == SyncType.DownloadBaseInfo) {
            PrefsUtil.setLong(getContext(), "last_sync_" + type, value);
        } else {
            String userId = ImoreApp.getUid(getContext());
            PrefsUtil.setLong(getContext(), "last_sync_" + type + "_" + userId, value);
        }
    }

    final void runDueSyncs() {

        long now = System.currentTimeMillis();
        synchronized (lock) {
            if (now - lastCheckTime < 5 * 60000) {
                return;
            }
            lastCheckTime = now;
        }

        Log.d("SYNC", "checkSync");

        // Intervals are 121, 91 and 61 minutes. Example: base info last synced 120 minutes ago is
        // not due; at a check five minutes later it is 125 minutes old and starts. A due check
        // only starts threads and records no time itself.
        if (now - getLastSync(SyncType.DownloadBaseInfo) >= 121 * 60000) {
            startDownloadBaseInfo();
        }
        if (now - getLastSync(SyncType.DownloadUserInfo) >= 91 * 60000) {
            startDownloadUserInfo();
        }
        if (now - getLastSync(SyncType.UploadSportInfo) >= 61 * 60000) {
            startUploadSportInfo();
        }

    }

    public void startUploadSportInfo() {
        new Thread(new UploadSportInfoRunnable(this)).start();
    }

    public void startDownloadBaseInfo() {
        new Thread(new DownloadBaseInfoRunnable(this)).start();
    }

    public void startDownloadUserInfo() {
        new Thread(new DownloadUserInfoRunnable(this)).start();
    }

    /**
     * Returns 0 on success; 1 when no user is logged in or the task fails or throws; 2 when an
     * upload is already running. Once the flag is set, the finally block stamps the last-sync time
     * on every path, failures included, so a failed upload also waits the full interval.
     */
    public int uploadSportInfo() {
        synchronized (sportRunning) {
            if (sportRunning) {
                return 2;
            }
            sportRunning = true; // 防止重复上传
        }
        int ret = 0;
        Log.d("SYNC", "uploadSportInfo...");
        try {
            SyncTask task = new UploadSportInfoTask();
            if (task.requiresLogin() && ImoreApp.getUid(getContext()) == null) {
                return 1;
            }
            task.setContext(getContext());
            if (!task.execute()) {
                ret = 1;
                Log.d("SYNC", "uploadSportInfo error");
                return 1;
            } else {
                Log.d("SYNC", "uploadSportInfo success");
            }
        } catch (Exception e) {
            Log.e("SYNC", "uploadSportInfo error", e);
            return 1;
        } finally {
            setLastSync(SyncType.UploadSportInfo, System.currentTimeMillis());
            sportRunning = false;
        }
        return ret;
    }


    public int downloadBaseInfo() {

        synchronized (this.baseInfoRunning) {
            if (this.baseInfoRunning) {
                return 2;
            }

            this.baseInfoRunning = true;
        }

        int ret = 0;

        Log.d("SYNC", "downloadBaseInfo...");

        try {
            // Unlike the upload, this records the time only on success, so a failed download is
            // tried again at the next due check.
            SyncTask task = new ProjectSyncTask();
            if (task.requiresLogin() && ImoreApp.getUid(getContext()) == null) {
                return 1;
            } else {
                task.setContext(getContext());
                if (!task.execute()) {
                    ret = 1;
                    Log.d("SYNC", "downloadBaseInfo error");
                } else {
                    setLastSync(SyncType.DownloadBaseInfo, System.currentTimeMillis());
                    Log.d("SYNC", "downloadBaseInfo success");
                }
            }

        } catch (Exception e) {
            Log.e("SYNC", "uploadSportInfo error", e);
            return 1;
        } finally {
            this.baseInfoRunning = false;
        }
        return ret;
    }

    /**
     * Same return codes as downloadBaseInfo; the per-user time is recorded only on success.
     */
    public int downloadUserInfo() {

        synchronized (this.userInfoRunning) {
            if (this.userInfoRunning) {
                return 2;
            }

            this.userInfoRunning = true;
        }

        int ret = 0;

        Log.d("SYNC", "downloadUserInfo...");

        try {
            SyncTask task = new DownloadUserInfoTask();
            if (task.requiresLogin() && ImoreApp.getUid(getContext()) == null) {
                return 1;
            } else {
                task.setContext(getContext());
                if (!task.execute()) {
                    ret = 1;
                    Log.d("SYNC", "downloadUserInfo error");
                } else {
                    setLastSync(SyncType.DownloadUserInfo, System.currentTimeMillis());
                    Log.d("SYNC", "downloadUserInfo success");
                }
            }

        } catch (Exception e) {
            Log.e("SYNC", "downloadUserInfo error", e);
            return 1;
        } finally {
            this.userInfoRunning = false;
        }
        return ret;
    }


    @Override
    public String getName() {
        return "sync";
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {

    }

    public SyncManager() {
        super();
        // The receiver is built once here and reused by startListening and stopListening.
        timeTickReceiver = new TimeTickReceiver(this);
    }

    @Override
    public void startListening() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        getContext().registerReceiver(timeTickReceiver, intentFilter);
    }

    @Override
    public void stopListening() {
        getContext().unregisterReceiver(timeTickReceiver);
    }

    @Override
    public boolean isEnabledByDefault() {
        return false;
    }

    @Override
    public void onRelease() {

    }
}
