/*
 * On click, opens ActivityMore_Webview and forwards the "pid" and "edonation" strings from the
 * intent that started the project info screen.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

/**
 * 打开更多的监听器
 */
class OpenMoreWebListener implements View.OnClickListener {
    final ActivityProInfo activity;

    OpenMoreWebListener(ActivityProInfo activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        // getExtras returns null when the starting intent has no extras, so this line needs that
        // intent to carry them.
        i.putExtra("pid", activity.getIntent().getExtras().getString("pid"));
        i.putExtra("edonation", activity.getIntent().getExtras().getString("edonation"));
        i.setClass(activity, ActivityMore_Webview.class);
        activity.startActivity(i);
    }
}
