/*
 * Opens the join screen from device search; the search activity is not finished, so Back returns
 * to it.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class SearchJoinClickListener implements View.OnClickListener {
    final ActivityImoreSearch activity;

    SearchJoinClickListener(ActivityImoreSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ActivityImoreJoin.class);
        activity.startActivity(intent);
    }
}
