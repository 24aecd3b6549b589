/*
 * Click handler on the guide page that sends a broadcast with the action "TAB_MTABHOST" from the
 * adapter's activity. It does so only when the session's total energy is at least 1000. For
 * example, 999 does nothing and 1000 sends the broadcast.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

import net.ixvilix.client.iwalker.ImoreApp;

class CoinTabListener implements View.OnClickListener
{
    
    final ActivityImoreIndex.GuidePageAdapter adapter;
    
    CoinTabListener(ActivityImoreIndex.GuidePageAdapter adapter)
    {
        this.adapter = adapter;
        
    }
    
    @Override
    public void onClick(View v)
    {
        if (ImoreApp.getInstance(adapter.activity).getSession().getTotalEnergy() >= 1000)
        {
            Intent intent_Pintent = new Intent();
            intent_Pintent.setAction("TAB_MTABHOST");
            adapter.activity.sendBroadcast(intent_Pintent);
        }
    }
}
