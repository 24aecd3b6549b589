/*
 * Opens ActivityImoreJoin from the index screen with no extras. The index activity stays
 * underneath.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class ImoreIndexOpenJoinListener implements View.OnClickListener {
    final ActivityImoreIndex activity;

    ImoreIndexOpenJoinListener(ActivityImoreIndex activity) {
        this.activity = activity;
    }

    public void onClick(View paramView) {
        this.activity.startActivity(new Intent(this.activity, ActivityImoreJoin.class));
    }
}
