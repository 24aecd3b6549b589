/*
 * Click listener on ActivitySwitchDialog that only shows the vermoreno string resource as a toast.
 * The true flag is passed straight to UiUtils.showToastRes.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.UiUtils;

class SwitchVersionNoticeListener implements View.OnClickListener {

    final ActivitySwitchDialog owner;

    SwitchVersionNoticeListener(ActivitySwitchDialog activitySwitchDialog) {
        owner = activitySwitchDialog;
    }

    @Override
    public void onClick(View v) {
        UiUtils.showToastRes(owner,R.string.vermoreno, true);
    }
}
