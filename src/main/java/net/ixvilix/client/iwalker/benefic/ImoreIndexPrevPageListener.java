/*
 * Moves the index pager back one page unless it is already on the first.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class ImoreIndexPrevPageListener implements View.OnClickListener {
    final ActivityImoreIndex activity;

    ImoreIndexPrevPageListener(ActivityImoreIndex activity) {
        this.activity = activity;
    }

    public void onClick(View paramView) {
        int i = this.activity.guidePager.getCurrentItem();
        // Index 0 is the lower bound, so clicks there are ignored.
        if (i > 0)
            this.activity.guidePager.setCurrentItem(i - 1);
    }
}
