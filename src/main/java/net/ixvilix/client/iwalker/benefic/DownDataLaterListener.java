/*
 * Postpones the data download: the "later" button stores a per-user deadline one week ahead and
 * closes the dialog without downloading.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.util.PrefUtil;

class DownDataLaterListener implements View.OnClickListener {
    final ImoreIndexDownDataDialog dialog;

    DownDataLaterListener(ImoreIndexDownDataDialog paramImoreIndexDownDataDialog) {
        this.dialog = paramImoreIndexDownDataDialog;
    }

    public void onClick(View paramView) {
        // 604800000 ms is 7 × 86400000, so a click at time T stores T plus seven days under a key
        // ending in the current uid.
        PrefUtil.putLong(this.dialog.activity, "down_time_prefix_" + ImoreApp.getUid(this.dialog.activity), 604800000L + System.currentTimeMillis());
        this.dialog.cancel();
    }
}
