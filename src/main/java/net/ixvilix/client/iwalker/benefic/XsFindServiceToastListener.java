/*
 * Click handler that shows the same no_kf string as XsFindServiceNoticeListener, but through
 * UiUtils.showToastRes with true as its last argument.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.UiUtils;

class XsFindServiceToastListener implements View.OnClickListener {

    final ActivityXsFind activity;

    XsFindServiceToastListener(ActivityXsFind activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UiUtils.showToastRes(activity.getApplicationContext(), R.string.no_kf, true);
    }
}
