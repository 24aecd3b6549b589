/*
 * On click, starts MainTabActivity from the finished donation screen with the extra "tab" set to
 * 2.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

import net.ixvilix.client.iwalker.benefic.maintab.MainTabActivity;

/**
 * 打开主Tab
 */
class OpenMainTabListener2 implements View.OnClickListener {
    final ActivityProEdonationOver activity;

    OpenMainTabListener2(ActivityProEdonationOver activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        // The extra is stored as an int, so the receiving side must read it with getIntExtra
        // rather than as a string.
        i.putExtra("tab", 2);
        i.setClass(activity, MainTabActivity.class);
        activity.startActivity(i);
    }
}
