/*
 * Click handler that closes the donation detail screen held in its field, by calling finish on
 * that activity when the view is clicked.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

/**
 * 关闭活动
 */
class CloseClickListener2 implements View.OnClickListener {
    final ActivityProEDonationDetail activity;

    CloseClickListener2(ActivityProEDonationDetail activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
