/*
 * Retry button of the retry dialog: restores the searching state in the UI, starts a new device
 * scan and closes the dialog.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.ResourceUtil;

class RetryClickListener implements View.OnClickListener {
    final RetryDialog dialog;
    private final ActivityImore imoreActivity;

    RetryClickListener(RetryDialog dialog, ActivityImore imoreActivity) {
        this.dialog = dialog;
        this.imoreActivity = imoreActivity;
    }

    @Override
    public void onClick(View v) {
        // 切换动画，文本描述
        LinearLayout progressBar = (LinearLayout) imoreActivity.findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.VISIBLE);
        ((TextView) imoreActivity.findViewById(R.id.searchDevice)).setText(ResourceUtil.getString(dialog.activity, R.string.search_device));
        // 启动搜索
        dialog.activity.scanForDevices();
        dialog.cancel();
    }
}
