/*
 * Opens ActivityUserInvPro from ActivityGeRenCenter when the bound view is clicked. No extras are
 * passed, so the target starts from a plain explicit intent.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class CenterOpenInvProListener implements View.OnClickListener {
    final ActivityGeRenCenter activity;

    CenterOpenInvProListener(ActivityGeRenCenter paramActivityGeRenCenter) {
        this.activity = paramActivityGeRenCenter;
    }

    public void onClick(View paramView) {
        Intent localIntent = new Intent();
        localIntent.setClass(this.activity, ActivityUserInvPro.class);
        this.activity.startActivity(localIntent);
    }
}
