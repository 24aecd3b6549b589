/*
 * Shows the menu dialog of ActivityImoreJiaSet by calling showMenuDialog with that activity on
 * each click.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class ToggleListener implements View.OnClickListener
{
    final ActivityImoreJiaSet set;
    
    ToggleListener(ActivityImoreJiaSet activityImoreJiaSet)
    {
        set = activityImoreJiaSet;
    }
    
    @Override
    public void onClick(View v)
    {
        set.showMenuDialog(set);
    }
}
