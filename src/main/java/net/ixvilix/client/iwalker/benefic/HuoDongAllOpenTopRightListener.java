/*
 * Opens the top-right menu activity over the all-campaigns screen, which stays open beneath it and
 * is not finished.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class HuoDongAllOpenTopRightListener implements View.OnClickListener {
    final ActivityHuoDongAll activity;

    HuoDongAllOpenTopRightListener(ActivityHuoDongAll paramActivityHuoDongAll) {
        this.activity = paramActivityHuoDongAll;
    }

    public void onClick(View paramView) {
        this.activity.startActivity(new Intent(this.activity, ActivityHuodongTopRightDialog.class));
    }
}
