/*
 * Background task behind the retry button. It runs checkSlot over slots 30 down to 0, then calls
 * setAlias, and shows a toast with the combined result. On success it reopens ActivityImoreJiaSet.
 * resetSleep runs off the UI thread, and showResetResult handles its Boolean on the UI thread.
 */
package net.ixvilix.client.iwalker.benefic;

import android.app.Activity;
import android.content.Intent;

import device.DeviceConnection;
import device.ProgressTask;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.UiUtils;

class RetryResetTask extends ProgressTask
{
    final RetryListener retry;

    RetryResetTask(RetryListener retry, Activity owner, int resId)
    {
        super(owner, resId);
        this.retry = retry;
    }

    @Override
    protected Object doInBackground(Object... params)
    {
        return resetSleep((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        showResetResult((Boolean) result);
    }

    protected Boolean resetSleep(Void... params)
    {
        Boolean result = false;

        DeviceConnection conn = DeviceConnection.getInstance(retry.dialog.set, retry.dialog.set.deviceAddress);
        if (conn != null && conn.isConnected())
        {
            Boolean checked = true;
            // every slot is checked, even after one has failed
            for (int i = 30; i >= 0; i--)
            {
                // The call sits to the left of &&, so short-circuiting never skips it. For
                // example, if slot 12 fails, slots 11 through 0 are still called, 31 calls in
                // total.
                checked = conn.checkSlot(i, -1) && checked;
            }

            // setAlias is also on the left side, so it runs even after a failed slot. The result
            // is true only when setAlias and every slot succeeded.
            result = conn.setAlias(new String(new byte[6]), -1) && checked;
        }

        // This is false when there is no connected device.
        return result;
    }

    protected void showResetResult(Boolean result)
    {
        // ProgressTask's own post-execute runs before the toast and the navigation.
        super.onPostExecute(result);

        if (result)
        {
            UiUtils.showLongToast(retry.dialog.set, retry.dialog.set
                    .getResources().getString(R.string.setsuccess));
            Intent intent = new Intent();
            intent.setClass(retry.dialog.set, ActivityImoreJiaSet.class);
            retry.dialog.set.startActivity(intent);
        }
        else
        {
            UiUtils.showLongToast(retry.dialog.set, retry.dialog.set
                    .getResources().getString(R.string.setfailed));
        }
    }
}
