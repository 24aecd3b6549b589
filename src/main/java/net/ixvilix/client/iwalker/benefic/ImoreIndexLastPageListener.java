/*
 * Jumps the index pager to its last page, index count minus 1; for example, with 5 pages it shows
 * item 4.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class ImoreIndexLastPageListener implements View.OnClickListener {
    final ActivityImoreIndex activity;

    ImoreIndexLastPageListener(ActivityImoreIndex activity) {
        this.activity = activity;
    }

    public void onClick(View paramView) {
        this.activity.guidePager.setCurrentItem(this.activity.pagerAdapter.getCount() - 1);
    }
}
