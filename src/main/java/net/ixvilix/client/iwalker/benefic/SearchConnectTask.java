package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.os.AsyncTask;

import java.util.Date;

import device.DeviceConnection;
import device.StepSubService;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.PrefUtil;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.widget.LoadingDialog;

/**
 * Connects one device off the UI thread. If the device reports a zero value from readLastSyncTime, it
 * initialises it first. It then syncs time and the start date. On success it saves the address for
 * this user and opens the settings screen.
 */
class SearchConnectTask extends AsyncTask<Void, Integer, Boolean> {
    final ActivityImoreSearch activity;
    private final DeviceConnection device;
    private final String address;

    private LoadingDialog progressDialog = null;

    SearchConnectTask(ActivityImoreSearch activity, DeviceConnection device, String address) {
        this.activity = activity;
        this.device = device;
        this.address = address;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean success = false;
        try {
            // The connect() result sets success. The steps after it turn it false only through
            // the early return or an exception.
            success = device.connect(-1);
            // Waits 500 ms before checking isConnected().
            Thread.sleep(500);
            if (device.isConnected()) {
                long dbinfo = device.readLastSyncTime(-1);
                // A negative value aborts with failure. Zero triggers the parameter initialisation
                // below.
                if (dbinfo < 0) {
                    return false;
                } else if (dbinfo == 0) {
                    // 初始化系统参数
                    publishProgress(R.string.imo_init);
                    // Runs from -29 to 0 inclusive, which is 30 calls ending at 0.
                    for (int i = -29; i <= 0; i++) {
                        device.initDay(i, -1);
                    }
                }
                device.syncTime(new Date(), -1);
                // Rounds down to a multiple of 900000 ms (15 minutes). For example, 7.5 minutes
                // past a quarter-hour mark gives that mark.
                long init_date = 900000 * (System.currentTimeMillis() / 900000);
                device.setTimestamp(init_date, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }

        // Resets when connect() failed or a later step threw, yet the device reads as ready.
        if (!success && device != null && device.isConnected()) {
            device.reset();// 未初始化成功，则复位
        }
        return success;

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Skips the message update once the activity is no longer active.
        if (progressDialog != null && activity.isActive()) {
            try {
                progressDialog.setMessage((CharSequence) activity.getResources().getString(values[0]));
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected void onCancelled() {
        // Disconnects whether or not the dialog can still be closed.
        device.disconnect();
        // 请求被取消，处理界面
        if (progressDialog != null && activity.isActive())
            try {
                progressDialog.cancel();
            } catch (Throwable e) {
            }
    }

    @Override
    protected void onPreExecute() {
        // 准备用户界面
        try {
            progressDialog = new LoadingDialog(activity, activity.getResources()
                    .getString(R.string.imo_connecting));
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            // Cancelling the dialog, for example with the back key, cancels this task.
            progressDialog.setOnCancelListener(new SearchCancelListener(this));
            progressDialog.show();
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (!isCancelled()) {
            try {
                this.progressDialog.cancel(); // 此处可能被cancel代码引发异常
            } catch (Throwable e) {
            }
        }
        if (result) {
            UiUtils.showShortToastRes(activity, R.string.imo_devlink_success);
            String uid = ImoreApp.getUid(activity);
            // Both keys carry the user id, so each account keeps its own device address and
            // connect time.
            PrefUtil.putLong(activity, "imor_device_connecttime_"
                    + uid, System.currentTimeMillis());
            PrefUtil.putString(activity, "imor_device_address_" + uid, address);
            // The connect time just stored keeps the phone step counter off, so a restart of it
            // comes down to stopping it.
            StepSubService.getInstance(activity).stop();
            Intent intent = new Intent();
            intent.setClass(activity, ActivityImoreJiaSet.class);
            activity.startActivity(intent);
        } else {
            UiUtils.showShortToastRes(activity, R.string.imo_devlink_err);
        }
    }

}
