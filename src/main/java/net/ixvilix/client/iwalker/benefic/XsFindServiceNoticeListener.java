/*
 * Click handler whose only action is to show the no_kf string as a short toast, using the
 * application object rather than the activity as its context.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.UiUtils;

class XsFindServiceNoticeListener implements View.OnClickListener {

    final ActivityXsFind activity;

    XsFindServiceNoticeListener(ActivityXsFind activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UiUtils.showShortToastRes(activity.getApplication(), R.string.no_kf);
    }
}
