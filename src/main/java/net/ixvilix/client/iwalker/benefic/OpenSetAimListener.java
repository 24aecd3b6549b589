package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

/**
 * Opens the aim screen, passing the current aim as "aim".
 */
class OpenSetAimListener implements View.OnClickListener
{
    final ActivityImoreJiaSet set;
    
    OpenSetAimListener(ActivityImoreJiaSet activityImoreJiaSet)
    {
        set = activityImoreJiaSet;
    }
    
    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent();
        // aim holds whatever the last info load read, even when that read failed.
        intent.putExtra("aim", set.aim);
        intent.setClass(set, ActivityImoreJiaSetAim.class);
        set.startActivity(intent);
    }
}
