/*
 * Grid click handler for the send screen. The cell just past the cached bitmaps opens a
 * PhotoPopupWindow, and any other cell opens ActivityPhoto for that picture.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import net.ixvilix.client.iwalker.util.pic.PhotoCache;

/**
 * 图片项点击的监听器
 */
class PhotoItemClickListener implements AdapterView.OnItemClickListener {
    final ActivitySendShuaiKe activity;

    PhotoItemClickListener(ActivitySendShuaiKe activity) {

        super();
        this.activity = activity;

    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // With three cached bitmaps, positions 0 to 2 are photos and position 3 is the trailing
        // cell that opens the popup.
        if (position == PhotoCache.bitmaps.size()) {
            activity.new PhotoPopupWindow(activity, activity.imageGrid);

        } else {
            Intent intent = new Intent(activity, ActivityPhoto.class);
            // The grid position doubles as the photo index sent as "ID".
            intent.putExtra("ID", position);
            activity.startActivity(intent);
        }
    }
}
