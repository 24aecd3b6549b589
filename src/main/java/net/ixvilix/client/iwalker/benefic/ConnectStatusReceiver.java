/*
 * Closes the RetryAlertDialog it was built with by calling cancel whenever the button it is
 * attached to is clicked.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import device.DeviceConnection;
import net.ixvilix.client.iwalker.R;

class ConnectStatusReceiver extends BroadcastReceiver
{
    final ActivityImoreJiaSet set;

    ConnectStatusReceiver(ActivityImoreJiaSet activityImoreJiaSet)
    {
        set = activityImoreJiaSet;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (action.equals("net.ixvilix.client.iwalker.IMOR_CONNECT_STATUS"))
        {
            DeviceConnection conn = DeviceConnection.getInstance(set, set.deviceAddress);
            Boolean oldStatus = (conn != null && conn.isConnected());
            LinearLayout bottombar = (LinearLayout) set.findViewById(R.id.set);

            // The extra shares the action's key, and the live connection state is its default. A
            // broadcast without the extra therefore mirrors isConnected(): a connected device
            // hides the bar, while a null or disconnected connection shows it.
            if (intent.getBooleanExtra("net.ixvilix.client.iwalker.IMOR_CONNECT_STATUS",
                    oldStatus))
            {
                bottombar.setVisibility(View.GONE);
            }
            else
            {
                bottombar.setVisibility(View.VISIBLE);
            }
        }
    }
}
