/*
 * On click, builds the image path from a fixed site prefix plus the "path" extra, decodes the
 * image and saves the bitmap. If saving succeeds, it shows a long toast that names a download
 * folder under external storage.
 */
package net.ixvilix.client.iwalker.benefic;

import android.os.Environment;
import android.view.View;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.UiUtils;

/**
 * 保存大图的监听器
 */
class SaveBigImageListener implements View.OnClickListener {
    final ActivitySeeBigImage activity;

    SaveBigImageListener(ActivitySeeBigImage activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Boolean d = activity.saveBitmap(activity.decodeScaledBitmap(activity.buildImagePath("http://www.donation-site.example/img/" + activity.getIntent().getExtras().getString("path")), 0, 0));
        // When saveBitmap returns false, no message is shown and the click has no visible result.
        if (d) {
            UiUtils.showLongToast(activity, ResourceUtil.getString(activity, R.string.zsbcd) + Environment.getExternalStorageDirectory().getPath() + "/download/weibopic/" + ResourceUtil.getString(activity, R.string.mlx));
        }

    }
}
