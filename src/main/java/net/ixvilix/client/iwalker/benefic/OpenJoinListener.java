/*
 * Opens ActivityImoreJoin from ActivityImoreJiaSet. No extras are passed, and the current screen
 * stays on the back stack.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class OpenJoinListener implements View.OnClickListener
{
    final ActivityImoreJiaSet set;
    
    OpenJoinListener(ActivityImoreJiaSet activityImoreJiaSet)
    {
        set = activityImoreJiaSet;
    }
    
    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent();
        intent.setClass(set, ActivityImoreJoin.class);
        set.startActivity(intent);
    }
}
