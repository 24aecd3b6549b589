/*
 * Shares the big image. It first captures the screen to a file, then saves the decoded remote
 * image; if that save succeeds, the saved file is shared instead of the screenshot. The share text
 * comes from SportDbUtils for the "wpid" extra, with the share_cert string as a fallback.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import java.io.File;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ScreenshotHelper;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.ShareUtil2;
import net.ixvilix.client.iwalker.util.SportDbUtils;

/**
 * 分享大图的监听器
 */
class ShareBigImageListener implements View.OnClickListener {
    final ActivitySeeBigImage activity;

    ShareBigImageListener(ActivitySeeBigImage activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // 自定义分享
        ScreenshotHelper helper = new ScreenshotHelper();
        // This screenshot path is what gets shared when saving the decoded image fails.
        String path = helper.captureScreen(activity);

        if (activity.saveBitmap(activity.decodeScaledBitmap(activity.buildImagePath("http://www.donation-site.example/img/" + activity.getIntent().getExtras().getString("path")), 0, 0))) {
            // After a successful save, the share uses the file in saveDir named by the user id
            // plus ".jpg".
            path = activity.saveDir + File.separator + ImoreApp.getUid(activity) + ".jpg";
        }

        String wpid = activity.getIntent().getExtras().getString("wpid");

        String content = ResourceUtil.getString(activity, R.string.share_cert);
        String shareContent = SportDbUtils.getShareContent(wpid, activity);
        // A null, an empty string, or the literal text "null" from the database all count as
        // missing and are replaced by the resource text.
        if (shareContent == null || "".equals(shareContent) || "null".equals(shareContent)) {
            shareContent = content;
        }

        ShareUtil2.share(false, null, activity, path, shareContent);

    }
}
