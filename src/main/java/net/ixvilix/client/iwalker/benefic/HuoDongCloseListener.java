/*
 * Closes ActivityHuoDong when its bound view is clicked, returning to the previous activity on the
 * stack.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class HuoDongCloseListener implements View.OnClickListener {
    final ActivityHuoDong activity;

    HuoDongCloseListener(ActivityHuoDong paramActivityHuoDong) {
        this.activity = paramActivityHuoDong;
    }

    public void onClick(View paramView) {
        this.activity.finish();
    }
}
