/*
 * Click handler that shows a long toast with the zzdkxj string and then starts the zxing
 * CaptureActivity.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.zxing.CaptureActivity;

class XsFindScanClickListener implements View.OnClickListener {

    final ActivityXsFind activity;

    XsFindScanClickListener(ActivityXsFind activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A toast is not tied to the activity, so it stays visible while CaptureActivity opens.
        UiUtils.showLongToast(activity, ResourceUtil.getString(activity, R.string.zzdkxj));
        Intent in = new Intent();
        in.setClass(activity, CaptureActivity.class);
        activity.startActivity(in);
    }
}
