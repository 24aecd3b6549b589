/*
 * Receives bitmaps loaded for PicBucketAdapter and applies one only when the first extra argument
 * equals the view's tag; otherwise it logs under the adapter's tag.
 */
package net.ixvilix.client.iwalker.widget.pic;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import net.ixvilix.client.iwalker.util.pic.BitmapCache;

class BucketImageCallback implements BitmapCache.ImageCallback {
    final PicBucketAdapter adapter;

    BucketImageCallback(PicBucketAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoaded(ImageView view, Bitmap bmp, Object... obj) {
        if (view != null && bmp != null) {
            String value = (String) obj[0];
            // The tag check stops a recycled cover view from showing a bitmap that finished
            // loading for an earlier bucket.
            if (value != null && value.equals(view.getTag())) {
                view.setImageBitmap(bmp);
            } else {
                Log.e(adapter.tag, "callback, bmp not match");
            }
        } else {
            Log.e(adapter.tag, "callback, bmp null");
        }
    }
}
