/*
 * Opens MainTabActivity with the "tab" extra set to 1. It then finishes ActivityImoreJiaSet, so
 * pressing back does not return to it.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

import net.ixvilix.client.iwalker.benefic.maintab.MainTabActivity;

class OpenMainTabListener implements View.OnClickListener
{
    final ActivityImoreJiaSet set;
    
    OpenMainTabListener(ActivityImoreJiaSet activityImoreJiaSet)
    {
        set = activityImoreJiaSet;
    }
    
    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent();
        intent.putExtra("tab", 1);
        intent.setClass(set, MainTabActivity.class);
        set.startActivity(intent);
        set.finish();
    }
}
