/*
 * Starts a sport sync from the guide page. It reads the device model into pendingTag, works out
 * how many days to sync, and runs SportSyncTask. Nothing happens if the device is not connected.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import app.sport.SportRecorder;
import device.DeviceConnection;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.UiUtils;
import sync.SportSyncTask;

class SyncListener implements View.OnClickListener
{
    final ActivityImoreIndex.GuidePageAdapter adapter;
    
    private final SportRecorder cycle;
    
    SyncListener(ActivityImoreIndex.GuidePageAdapter adapter, SportRecorder cycle)
    {
        this.adapter = adapter;
        this.cycle = cycle;
    }
    
    @Override
    public void onClick(View v)
    {
        String deviceAddress = adapter.activity.getDeviceAddress();
        DeviceConnection conn = DeviceConnection.getInstance(adapter.activity, deviceAddress);
        if (conn != null && conn.isConnected())
        {
            String model = conn.readVersion(-1);
            if (model != null)
            {
                // A null model leaves the previous pendingTag, and the J0 check below reads it.
                adapter.activity.pendingTag = model.trim();
            }
            int days = cycle.daysSinceLastSport();
            // The value -1 from daysSinceLastSport becomes 7, and J0 devices are capped at 7. For
            // example, 12 days gives 7 on a J0 device and 12 on others.
            if (days == -1 || (adapter.activity.pendingTag.startsWith("J0") && days > 7))
            {
                days = 7;
            }
            // Zero or fewer days only shows the no_sync_data toast.
            if (days > 0)
            {
                new SportSyncTask(adapter.activity, conn).execute(new Integer[] { days });
            }
            else
            UiUtils.showShortToastRes(adapter.activity, R.string.no_sync_data);
        }
    }
}
