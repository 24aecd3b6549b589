/*
 * Handles the retry button of the download-data dialog: it asks the activity to download day data
 * from today's local midnight, then closes the dialog.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import java.util.Date;

import net.ixvilix.client.iwalker.util.DateUtil;

class DownDataRetryListener implements View.OnClickListener {
    final ImoreIndexDownDataDialog dialog;


    DownDataRetryListener(ImoreIndexDownDataDialog paramImoreIndexDownDataDialog) {
        this.dialog = paramImoreIndexDownDataDialog;
    }

    public void onClick(View paramView) {
        // Formatting to "yyyy-MM-dd" and appending " 00:00:00" drops the clock time. For example,
        // a click at 15:42 gives the millisecond time of 00:00 that same day.
        long l = DateUtil.parse(DateUtil.format(new Date(), "yyyy-MM-dd") + " 00:00:00").getTime();
        this.dialog.activity.downloadDayData(30, l);
        this.dialog.cancel();
    }
}
