/*
 * Applies a loaded bitmap to a grid cell only if the first extra argument equals the view's tag; a
 * mismatch, or a null view or bitmap, is logged instead.
 */
package net.ixvilix.client.iwalker.widget.pic;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import net.ixvilix.client.iwalker.util.pic.BitmapCache;

class GridImageCallback implements BitmapCache.ImageCallback {
    final GridAdapter gridAdapter;

    GridImageCallback(GridAdapter adapter) {
        gridAdapter = adapter;
    }

    @Override
    public void onLoaded(ImageView view, Bitmap bmp, Object... obj) {
        if (view != null && bmp != null) {
            String value = (String) obj[0];
            // GridAdapter tags each image view with its item's imagePath, so a load that finishes
            // after the row was recycled for another item is dropped.
            if (value != null && value.equals(view.getTag())) {
                view.setImageBitmap(bmp);
            } else {
                Log.e(gridAdapter.tag, "callback, bmp not match");
            }
        } else {
            Log.e(gridAdapter.tag, "callback, bmp null");
        }
    }
}
