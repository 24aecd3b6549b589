/*
 * Opens ActivityHuodongTopRightDialog on top of ActivityHuoDong. The calling activity is not
 * finished and remains beneath the menu.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class HuoDongOpenTopRightListener implements View.OnClickListener {
    final ActivityHuoDong activity;

    HuoDongOpenTopRightListener(ActivityHuoDong paramActivityHuoDong) {
        this.activity = paramActivityHuoDong;
    }

    public void onClick(View paramView) {
        this.activity.startActivity(new Intent(this.activity, ActivityHuodongTopRightDialog.class));
    }
}
