/*
 * On click, opens ActivityCom_Webview for the company on the donation detail screen. It passes
 * that screen's comId under "comid" and the fixed type "com" as intent extras.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

/**
 * 打开公司网站的监听器
 */
class OpenComWebListener implements View.OnClickListener {
    final ActivityProEDonationDetail activity;

    OpenComWebListener(ActivityProEDonationDetail activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        i.putExtra("comid", activity.comId);
        i.putExtra("type", "com");
        i.setClass(activity, ActivityCom_Webview.class);
        activity.startActivity(i);
    }
}
