package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

/**
 * Opens the box list and closes the treasure screen, as the back key does.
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
        activity.finish();
    }
}
