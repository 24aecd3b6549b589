package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

/**
 * Opens the title screen, passing the current alias as "title".
 */
class OpenSetTitleListener implements View.OnClickListener
{
    final ActivityImoreJiaSet set;
    
    OpenSetTitleListener(ActivityImoreJiaSet activityImoreJiaSet)
    {
        set = activityImoreJiaSet;
    }
    
    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent();
        intent.setClass(set, ActivityImoreJiaSetTitle.class);
        // deviceInfo may still be null if the info load has not yet succeeded.
        intent.putExtra("title", set.deviceInfo);
        set.startActivity(intent);
    }
}
