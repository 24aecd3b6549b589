/*
 * Runs when a BLE scan times out: hides the progress indicator, shows the search_over text and, if
 * no device was found, opens the device dialog.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bluetooth.BleManager;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.ResourceUtil;

class SearchOverListener implements BleManager.ScanTimeoutListener {
    final ActivityImoreSearch activity;

    SearchOverListener(ActivityImoreSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeout() {
        LinearLayout progressBar = (LinearLayout) activity.findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.GONE);
        // 显示搜索完成
        String searchfinished = ResourceUtil.getString(activity, R.string.search_over);
        ((TextView) activity.findViewById(R.id.searchDevice)).setText(searchfinished);
        // An empty device adapter after the scan is what triggers the dialog; with one or more
        // devices listed nothing more happens.
        if (activity.deviceAdapter.getCount() == 0) {
            // 搜索完成后若未发现任何设备，提示重试
            activity.showDeviceDialog(activity);
        }
    }
}
