/*
 * Shares the donation detail screen. It looks up the project name and wproject title for wpId in
 * the local database and captures a screenshot. It then passes the screenshot and a formatted
 * share_edonation text to ShareUtil2.
 */
package net.ixvilix.client.iwalker.benefic;

import app.database.WalkDatabaseHelper;
import app.database.SqlDatabase;
import android.database.Cursor;
import android.view.View;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ScreenshotHelper;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.ShareUtil2;
import net.ixvilix.client.iwalker.util.StringFormatUtil;

/**
 * 分享活动的监听器
 */
class ShareDonationListener implements View.OnClickListener {
    final ActivityProEDonationDetail activity;

    ShareDonationListener(ActivityProEDonationDetail activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        Cursor cursor = null;
        String name = "";
        String wptitle = "";
        SqlDatabase conn = null;
        try {
            // 查询分享内容信息
            conn = WalkDatabaseHelper.openReadable(activity);
            // The subquery fetches the parent project's name, so column 0 holds the wproject title
            // and column 1 holds that name.
            cursor = conn.query("select wp.title,(select p.name from project p where p.id = wp.pro_id)  from WPROJECT wp where wp.id = ? ", new String[]{activity.wpId});
            if (cursor.moveToNext()) {
                name = cursor.getString(1);
                wptitle = cursor.getString(0);
            } else {
                // If no row matches, both name and title stay empty and the share still goes
                // ahead.
                name = "";
            }
        } catch (Exception e) {
            // A query error is only printed, and the share runs with whatever values were set
            // before it.
            e.printStackTrace();
        } finally {
            // The cursor is closed before the connection, whether or not the query succeeded.
            if (cursor != null) {
                cursor.close();
            }

            if (conn != null) {
                conn.close();
            }
        }

        // 自定义分享
        ScreenshotHelper helper = new ScreenshotHelper();
        String path = helper.captureScreen(activity);

        // The format arguments are, in order, the project name, the wproject title and the project
        // page address built from wpId.
        ShareUtil2.share(false, null, activity, path, StringFormatUtil.format(ResourceUtil.getString(activity, R.string.share_edonation), new String[]{name, wptitle, "http://www.donation-site.example/clientview/wproview?id=" + activity.wpId}));

    }
}
