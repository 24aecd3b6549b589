/*
 * Background task that commits the device's switch settings and reports the outcome with a toast.
 * saveSwitch runs commitSwitches off the UI thread, and showSwitchResult runs afterwards on the UI
 * thread.
 */
package net.ixvilix.client.iwalker.benefic;

import android.app.Activity;

import device.DeviceConnection;
import device.ProgressTask;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.UiUtils;

class SwitchSaveTask extends ProgressTask
{
    final ActivityImoreJiaSet set;

    SwitchSaveTask(ActivityImoreJiaSet set, Activity owner, int resId)
    {
        super(owner, resId);
        this.set = set;
    }

    @Override
    protected Object doInBackground(Object... params)
    {
        return saveSwitch((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        showSwitchResult((Boolean) result);
    }

    protected Boolean saveSwitch(Void... params)
    {
        // This stays false when the connection is missing or not connected, which shows setfailed.
        Boolean result = false;

        DeviceConnection conn = DeviceConnection.getInstance(set, set.deviceAddress);
        if (conn != null && conn.isConnected())
        {
            result = conn.commitSwitches(-1);
        }

        return result;
    }

    protected void showSwitchResult(Boolean result)
    {
        // ProgressTask's own post-execute runs before the toast.
        super.onPostExecute(result);
        if (result)
        {
            UiUtils.showLongToast(set, set.getResources().getString(R.string.setsuccess));
        }
        else
        {
            UiUtils.showLongToast(set, set.getResources().getString(R.string.setfailed));
        }
    }
}
