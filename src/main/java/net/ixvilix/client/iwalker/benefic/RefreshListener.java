/*
 * Starts the device sync of ActivityImoreJiaSet by calling its syncFromDevice method on each
 * click.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class RefreshListener implements View.OnClickListener
{
    final ActivityImoreJiaSet set;
    
    RefreshListener(ActivityImoreJiaSet activityImoreJiaSet)
    {
        set = activityImoreJiaSet;
    }
    
    @Override
    public void onClick(View v)
    {
        set.syncFromDevice();
    }
}
