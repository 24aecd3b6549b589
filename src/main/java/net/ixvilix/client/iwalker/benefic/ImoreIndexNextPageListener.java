/*
 * Moves the index pager forward one page unless it is already on the last one.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class ImoreIndexNextPageListener implements View.OnClickListener {
    final ActivityImoreIndex activity;

    ImoreIndexNextPageListener(ActivityImoreIndex activity) {
        this.activity = activity;
    }

    public void onClick(View paramView) {
        int i = this.activity.guidePager.getCurrentItem();
        // With 5 pages the last index is 4, so a click while on item 4 does nothing.
        if (i < this.activity.pagerAdapter.getCount() - 1)
            this.activity.guidePager.setCurrentItem(i + 1);
    }
}
