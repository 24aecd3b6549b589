/*
 * Click handler that opens MainTabActivity from ActivityXsztc with the int extra "tab" set to 1,
 * without finishing the current screen.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

import net.ixvilix.client.iwalker.benefic.maintab.MainTabActivity;

class XsztcMainTabClickListener implements View.OnClickListener {

    final ActivityXsztc activity;

    XsztcMainTabClickListener(ActivityXsztc activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent in = new Intent();
        in.putExtra("tab", 1);
        in.setClass(activity, MainTabActivity.class);
        activity.startActivity(in);
    }
}
