/*
 * Opens ActivityImoreJiaSet from the sleep screen. No extras are passed, and the sleep screen is
 * not finished.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class SleepSettingsListener implements View.OnClickListener
{
    final ActivityImoreJiaGetSleep sleep;
    
    SleepSettingsListener(ActivityImoreJiaGetSleep sleep)
    {
        this.sleep = sleep;
    }
    
    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent();
        intent.setClass(sleep, ActivityImoreJiaSet.class);
        sleep.startActivity(intent);
    }
}
