/*
 * Opens ActivityImoreJiaSet from the disconnect screen. Unlike DisconnectListener, it keeps the
 * device connection and the stored prefs untouched.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class DisconnectSettingsListener implements View.OnClickListener
{
    final ActivityImoreJiaDisconnect disconnect;
    
    DisconnectSettingsListener(ActivityImoreJiaDisconnect disconnect)
    {
        this.disconnect = disconnect;
    }
    
    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent();
        intent.setClass(disconnect, ActivityImoreJiaSet.class);
        disconnect.startActivity(intent);
    }
}
