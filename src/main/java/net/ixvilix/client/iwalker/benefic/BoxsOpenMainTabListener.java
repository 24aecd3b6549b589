/*
 * Opens the main tab screen from the boxes screen. The "tab" extra is set to 1, so the receiving
 * activity can choose which tab to show first.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

import net.ixvilix.client.iwalker.benefic.maintab.MainTabActivity;

class BoxsOpenMainTabListener implements View.OnClickListener {
    final ActivityBoxs activity;

    BoxsOpenMainTabListener(ActivityBoxs paramActivityBoxs) {
        this.activity = paramActivityBoxs;
    }

    public void onClick(View paramView) {
        Intent localIntent = new Intent();
        localIntent.putExtra("tab", 1);
        localIntent.setClass(this.activity, MainTabActivity.class);
        this.activity.startActivity(localIntent);
    }
}
