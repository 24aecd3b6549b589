/*
 * Connects to the device off the UI thread and then updates the index page. onPreExecute shows a
 * "connecting" bar on the today page, and connectInBackground connects and syncs on the worker
 * thread. showConnectionResult then enables or disables the page controls on the UI thread
 * according to the result.
 */
package net.ixvilix.client.iwalker.benefic;

import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Date;

import net.ixvilix.client.iwalker.R;
import device.DeviceConnection;

class ImoreIndexConnectTask extends AsyncTask<Void, Void, Boolean> {
    final ActivityImoreIndex activity;
    private final DeviceConnection connection;

    ImoreIndexConnectTask(ActivityImoreIndex activity, DeviceConnection connection) {
        this.activity = activity;
        this.connection = connection;
    }

    protected Boolean doInBackground(Void[] paramArrayOfVoid) {
        return connectInBackground(paramArrayOfVoid);
    }

    protected void onPostExecute(Boolean connected) {
        showConnectionResult(connected);
    }

    protected void onPreExecute() {
        // The bottom bar is shown only while the today page is displayed.
        if (this.activity.isOnTodayPage()) {
            RelativeLayout localRelativeLayout = (RelativeLayout) this.activity.findViewById(R.id.imoButtom);
            localRelativeLayout.setVisibility(View.VISIBLE);
            ((TextView) localRelativeLayout.findViewById(R.id.text)).setText(R.string.connecting);
        }
    }

    protected Boolean connectInBackground(Void[] paramArrayOfVoid) {
        Boolean bool = false;
        try {
            // The task's result is this connect() value, not the later isConnected() check. If
            // connect() throws, false is returned.
            bool = this.connection.connect(-1L);
            // Pauses 500 ms before the link state is checked.
            Thread.sleep(500L);
            // Sync and fetch run only when the link is up after the pause. An exception from them
            // is caught and printed, and the result from connect() is kept.
            if (this.connection.isConnected()) {
                // The device clock is set to now before syncing and fetching.
                this.connection.syncTime(new Date(), -1L);
                this.connection.syncStepCount(-1L);
                this.connection.fetchRecords(null, -1L);
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return bool;
    }

    protected void showConnectionResult(Boolean connected) {
        ActivityImoreIndex.IndexItemHolder localIndexItemHolder = this.activity.currentHolder();
        RelativeLayout localRelativeLayout = (RelativeLayout) this.activity.findViewById(R.id.imoButtom);
        ((TextView) this.activity.findViewById(R.id.text)).setText(R.string.connection_lost);
        // A true result hides the connect tip and enables the sync and money controls, while false
        // does the reverse. The bottom bar changes only on the today page.
        if (connected) {
            if (localIndexItemHolder != null) {
                localIndexItemHolder.connectTipLayout.setVisibility(View.GONE);
                localIndexItemHolder.syncLayout.setEnabled(true);
                localIndexItemHolder.moneyLayout.setEnabled(true);
            }
            if (this.activity.isOnTodayPage())
                localRelativeLayout.setVisibility(View.GONE);
        } else{
            if (localIndexItemHolder != null) {
                localIndexItemHolder.connectTipLayout.setVisibility(View.VISIBLE);
                localIndexItemHolder.syncLayout.setEnabled(false);
                localIndexItemHolder.moneyLayout.setEnabled(false);
            }
            if (this.activity.isOnTodayPage())
                localRelativeLayout.setVisibility(View.VISIBLE);
        }
    }
}
