package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

/**
 * Opens the disconnect screen, titled with the device alias.
 */
class OpenDisconnectListener implements View.OnClickListener
{
    final ActivityImoreJiaSet set;
    
    OpenDisconnectListener(ActivityImoreJiaSet activityImoreJiaSet)
    {
        set = activityImoreJiaSet;
    }
    
    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent();
        // deviceInfo may still be null if the info load has not yet succeeded.
        intent.putExtra("title", set.deviceInfo);
        intent.setClass(set, ActivityImoreJiaDisconnect.class);
        set.startActivity(intent);
    }
}
