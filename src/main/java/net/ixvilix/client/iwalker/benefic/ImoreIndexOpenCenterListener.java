/*
 * Opens ActivityGeRenCenter from the index screen with a plain explicit intent. The index activity
 * stays on the back stack.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class ImoreIndexOpenCenterListener implements View.OnClickListener {
    final ActivityImoreIndex activity;

    ImoreIndexOpenCenterListener(ActivityImoreIndex activity) {
        this.activity = activity;
    }

    public void onClick(View paramView) {
        Intent localIntent = new Intent(this.activity, ActivityGeRenCenter.class);
        this.activity.startActivity(localIntent);
    }
}
