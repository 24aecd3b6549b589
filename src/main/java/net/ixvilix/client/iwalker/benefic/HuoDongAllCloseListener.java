/*
 * Closes ActivityHuoDongAll when its bound view is clicked, returning to whatever activity started
 * it.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class HuoDongAllCloseListener implements View.OnClickListener {
    final ActivityHuoDongAll activity;

    HuoDongAllCloseListener(ActivityHuoDongAll paramActivityHuoDongAll) {
        this.activity = paramActivityHuoDongAll;
    }

    public void onClick(View paramView) {
        this.activity.finish();
    }
}
