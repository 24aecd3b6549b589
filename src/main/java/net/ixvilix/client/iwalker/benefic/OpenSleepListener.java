/*
 * Opens ActivityImoreJiaGetSleep from ActivityImoreJiaSet without extras. The settings screen
 * stays open underneath.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class OpenSleepListener implements View.OnClickListener
{
    final ActivityImoreJiaSet set;
    
    OpenSleepListener(ActivityImoreJiaSet activityImoreJiaSet)
    {
        set = activityImoreJiaSet;
    }
    
    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent();
        intent.setClass(set, ActivityImoreJiaGetSleep.class);
        set.startActivity(intent);
    }
}
