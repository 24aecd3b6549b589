/*
 * Uploads the current step count when the network is available. The count comes from the connected
 * device, or from the phone's step service when no device is connected, and is passed to
 * DataLoadTask as a string. Without a network, a short toast reports the error.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.NetworkUtils;
import net.ixvilix.client.iwalker.util.UiUtils;

import app.task.DataLoadTask;
import device.DeviceConnection;
import device.StepSubService;

class ImoreIndexSyncListener implements View.OnClickListener {
    final ActivityImoreIndex activity;

    ImoreIndexSyncListener(ActivityImoreIndex activity) {
        this.activity = activity;
    }

    public void onClick(View paramView) {
        if (NetworkUtils.isNetworkAvailable(this.activity)) {
            int i;
            if (this.activity.isDeviceConnected()) {
                String str = this.activity.getDeviceAddress();
                // The connection is looked up by the stored device address.
                i = DeviceConnection.getInstance(this.activity, str).getStepCount();
            } else {
                i = StepSubService.getInstance(this.activity).getStepCounter().getSteps();
            }
            new DataLoadTask(this.activity).execute(new String[]{String.valueOf(i)});
        }else
            UiUtils.showShortToastRes(this.activity, R.string.err_net_notAvailable);
    }
}
