/*
 * Background task started by CycleSaveListener that writes the sleep screen's alarm list to the
 * device and reports the outcome with a toast. doInBackground calls saveCycle off the UI thread,
 * and onPostExecute passes its Boolean to showSaveResult.
 */
package net.ixvilix.client.iwalker.benefic;

import android.app.Activity;

import device.DeviceConnection;
import device.ProgressTask;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.UiUtils;

class CycleSaveTask extends ProgressTask
{
    
    final CycleSaveListener listener;
    
    CycleSaveTask(CycleSaveListener listener, Activity activity)
    {
        super(activity);
        this.listener = listener;
    }
    
    @Override
    protected Object doInBackground(Object... params)
    {
        // The cast needs the caller to pass a Void array, as CycleSaveListener does with
        // execute(new Void[0]).
        return saveCycle((Void[]) params);
    }
    
    @Override
    protected void onPostExecute(Object result)
    {
        showSaveResult((Boolean) result);
    }
    
    protected Boolean saveCycle(Void... params)
    {
        // This stays false when there is no connection or it is not connected, so a missing device
        // shows as setfailed.
        Boolean result = false;
        
        DeviceConnection conn = DeviceConnection.getInstance(listener.sleep, listener.sleep.deviceAddress);
        if (conn != null && conn.isConnected())
        {
            result = conn.setAlarms(listener.sleep.dataList, -1);
        }
        return result;
    }
    
    protected void showSaveResult(Boolean result)
    {
        if (result)
        {
            UiUtils.showLongToast(listener.sleep, listener.sleep.getResources().getString(R.string.setsuccess));
            // Only a successful write rebuilds the sleep screen's views.
            listener.sleep.initViews();
        }
        else
        {
            UiUtils.showLongToast(listener.sleep, listener.sleep.getResources().getString(R.string.setfailed));
        }
    }
}
