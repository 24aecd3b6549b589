/*
 * Forgets the device bound to the current user. The click disconnects it, clears its stored prefs,
 * stops the step service and opens ActivityImoreJiaSet.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

import device.DeviceConnection;
import device.StepSubService;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.util.PrefUtil;

class DisconnectListener implements View.OnClickListener
{
    final ActivityImoreJiaDisconnect disconnect;
    
    DisconnectListener(ActivityImoreJiaDisconnect disconnect)
    {
        this.disconnect = disconnect;
    }
    
    @Override
    public void onClick(View v)
    {
        // The stored address has to be read before the removals below, because after them the
        // connection could no longer be looked up to disconnect.
        String address = PrefUtil.getPref(disconnect, "imor_device_address_" + ImoreApp.getUid(disconnect), null);
        
        if (address != null)
        {
            DeviceConnection conn = DeviceConnection.getInstance(disconnect, address);
            if (conn != null)
            {
                conn.disconnect();
            }
        }
        
        // Both prefs are keyed by the user id, so only the current user's binding is cleared.
        PrefUtil.removePref(disconnect, "imor_device_connecttime_" + ImoreApp.getUid(disconnect));
        PrefUtil.removePref(disconnect, "imor_device_address_" + ImoreApp.getUid(disconnect));
        StepSubService sService = StepSubService.getInstance(disconnect);
        sService.stop();
        Intent intent = new Intent();
        intent.setClass(disconnect, ActivityImoreJiaSet.class);
        disconnect.startActivity(intent);
    }
}
