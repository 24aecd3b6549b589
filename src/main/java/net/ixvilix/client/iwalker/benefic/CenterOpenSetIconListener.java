/*
 * Starts ActivitySetIcon from ActivityGeRenCenter on click, using an explicit intent with no
 * extras. The center activity stays on the back stack beneath it.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class CenterOpenSetIconListener implements View.OnClickListener {
    final ActivityGeRenCenter activity;

    CenterOpenSetIconListener(ActivityGeRenCenter paramActivityGeRenCenter) {
        this.activity = paramActivityGeRenCenter;
    }

    public void onClick(View paramView) {
        this.activity.startActivity(new Intent(this.activity, ActivitySetIcon.class));
    }
}
