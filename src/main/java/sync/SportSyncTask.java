/*
 * Background task that copies recent step records from a device into the app's statistics, one day
 * at a time from the oldest requested day to today. It shows its own cancellable progress dialog
 * and updates its message for each day. When it finishes, it refreshes the index screen and shows
 * a success or error toast. The background step returns errors as a Throwable, so the result
 * handler tells success from failure by null versus non-null.
 */
package sync;

import exception.AppException;

import device.DeviceConnection;
import device.ProgressTask;

import app.sport.SportRecord;
import app.sport.SportRecorder;

import java.util.ArrayList;
import java.util.List;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.benefic.ActivityImoreIndex;
import net.ixvilix.client.iwalker.util.PrefsUtil;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.widget.LoadingDialog;

public class SportSyncTask extends ProgressTask {
    private LoadingDialog progressDialog2 = null;
    private ActivityImore activity2 = null;
    private DeviceConnection dataStore = null;

    /**
     * params[0] is the number of days to sync, today included.
     */
    protected Object doInBackground(Object... params) {

        return syncSportData((Integer[])params);
    }

    protected void onPostExecute(Object result) {
        handleResult((Throwable)result);
    }

    protected void onProgressUpdate(Object... values) {

        updateProgress((Integer[])values);
    }

    public SportSyncTask(ActivityImore activity, DeviceConnection dataStore) {
        // No message id is passed up, so the base class shows no dialog; progressDialog2 is
        // managed here instead.
        super(activity);
        this.activity2 = activity;
        this.dataStore = dataStore;
    }

    /**
     * The dialog appears only for an active, non-finishing activity; without it, updateProgress,
     * handleResult and onCancelled do nothing.
     */
    protected void onPreExecute() {
        if (this.activity2.isActive() && !this.activity2.isFinishing()) {
            this.progressDialog2 = new LoadingDialog(this.activity2, this.activity2.getResources().getString(R.string.communicating));
            this.progressDialog2.setCancelable(true);
            this.progressDialog2.setCanceledOnTouchOutside(false);
            this.progressDialog2.setOnCancelListener(new SyncCancelListener(this));
            this.progressDialog2.show();
        }
    }

    protected Throwable syncSportData(Integer... params) {
        try {
            int days = params[0];
            // Minutes since the epoch; record start times and durations are compared in this unit,
            // while lastSyncTime is in milliseconds.
            long now = System.currentTimeMillis() / 60000;
            SportRecorder recorder = ImoreApp.getInstance(this.activity2).getStatistics();
            long lastSyncTime = this.dataStore.readLastSyncTime(-1);
            if (lastSyncTime <= 0) {
                return new AppException(this.activity2);
            }
            days--;

            // 从最早的一天到今天逐日同步
            for (int dayOffset = -days; dayOffset <= 0; dayOffset++) {
                publishProgress(new Integer[]{Math.abs(dayOffset)});
                List records = this.dataStore.readStepRecords(dayOffset, -1);
                if (records == null) {
                    return new AppException(this.activity2);
                }
                List validRecords = new ArrayList();
                long lastValidTime = 0;
                for (SportRecord record : (List<SportRecord>) records) {
                    long recEndTime = record.getStartTime() + record.getDuration();
                    // Keeps only finished records starting at or after the last sync: a record at
                    // minute 1000 lasting 10 passes when now is at least 1010 and lastSyncTime is
                    // at most 60,000,000 ms.
                    if (recEndTime <= now && record.getStartTime() * 60000L >= lastSyncTime) {
                        validRecords.add(record);
                        // Only records with steps move the sync point; empty ones are still saved
                        // but do not advance it.
                        if (record.getAmount() > 0 && recEndTime > lastValidTime) {
                            lastValidTime = record.getStartTime() + record.getDuration();
                        }
                    }
                }
                if (validRecords.size() > 0) {
                    recorder.saveRecords(validRecords);
                }
                if (lastValidTime > 0) {
                    // Back to milliseconds: minute 1010 becomes 60,600,000, so the next sync skips
                    // records that start earlier.
                    this.dataStore.setTimestamp(lastValidTime * 60000, -1);
                }
            }
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return ex;
        }
    }

    protected void updateProgress(Integer... values) {
        if (this.progressDialog2 != null && this.activity2.isActive()) {
            this.progressDialog2.setMessage(values[0] == 0 ? this.activity2.getString(R.string.imo_sync_sportinfo_today) : this.activity2.getString(R.string.imo_sync_sportinfo, new Object[]{values[0]}));
        }
    }

    protected void handleResult(Throwable result) {
        if (this.progressDialog2 != null && this.activity2.isActive()) {
            this.progressDialog2.cancel();
            // Resizes the pager to the recorder's day count, jumps to the last page and refreshes
            // the energy, step count and bar height.
            if (activity2 instanceof ActivityImoreIndex) {
                SportRecorder recorder = ImoreApp.getInstance(activity2).getStatistics();
                ActivityImoreIndex index = (ActivityImoreIndex)activity2;
                ActivityImoreIndex.GuidePageAdapter adp = index.pagerAdapter;
                adp.setCount(recorder.countDays());
                adp.notifyDataSetChanged();
                index.guidePager.setCurrentItem(adp.getCount() - 1);

                // 更新能量显示
                index.showEnergy(ImoreApp.getInstance(activity2).getSession().getTotalEnergy());
                String blue = PrefsUtil.getString(activity2,"imor_device_address_" + ImoreApp.getUid(activity2), null);
                // 更新体重显示
                index.showWeight(DeviceConnection.getInstance(activity2,blue).getStepCount());
                // 按能量值调整布局高度
                int height84 = UiUtils.toPixels(activity2,"84dp");
                // Height grows linearly at 84dp per 1000 energy; with 84dp at 252 px, 500 energy
                // gives 126 px.
                int height = Math.round(Float.parseFloat(String.valueOf(ImoreApp.getInstance(activity2).getSession().getTotalEnergy()))/1000*height84);
               ActivityImoreIndex.IndexItemHolder viewHolder =  index.currentHolder();
                if(viewHolder != null){
                viewHolder.blueParams.height = height;
                viewHolder.blueLayout.setLayoutParams(viewHolder.blueParams);}


            }
            // Any returned exception, including the errors for a missing sync time or missing
            // records, leads to the error toast.
            if (result == null)
                UiUtils.showLongToast(this.activity2, ResourceUtil.getString(this.activity2, R.string.sync_success));
            else
                UiUtils.showLongToast(this.activity2,ResourceUtil.getString(this.activity2, R.string.sync_err));
        }
    }

    protected void onCancelled() {
        if (this.progressDialog2 != null && this.activity2.isActive()) {
            this.progressDialog2.cancel();
        }
    }
}
