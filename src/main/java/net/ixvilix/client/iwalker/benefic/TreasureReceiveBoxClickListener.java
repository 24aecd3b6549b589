package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

/**
 * Opens the box list. The treasure screen stays open beneath it.
 */
class TreasureReceiveBoxClickListener implements View.OnClickListener {

    final ActivityTreasureReceive activity;

    TreasureReceiveBoxClickListener(ActivityTreasureReceive activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent in = new Intent();
        in.setClass(activity, ActivityBoxs.class);
        activity.startActivity(in);
    }
}
