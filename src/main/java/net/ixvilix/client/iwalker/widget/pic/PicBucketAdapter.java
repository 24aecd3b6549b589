/*
 * Binds TaggedBundle buckets to list rows. Each row shows a name, a count, and a cover loaded
 * through a BitmapCache from the bucket's first SettingsSnapshot. BucketImageCallback places each
 * loaded cover after checking it against the image path stored as the view's tag.
 */
package net.ixvilix.client.iwalker.widget.pic;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import app.data.entity.SettingsSnapshot;
import app.data.entity.TaggedBundle;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.pic.BitmapCache;

/**
 * Lists image buckets (TaggedBundle). Each row shows the name, shows imageCount as the count text,
 * and uses the bucket's first image as the cover.
 */
public class PicBucketAdapter extends BaseAdapter {
    final String tag = getClass().getSimpleName();
    BitmapCache.ImageCallback callback = new BucketImageCallback(this);

    Activity activity;
    List buckets;
    BitmapCache bitmapCache;

    public PicBucketAdapter(Activity act, List buckets) {
        activity = act;
        this.buckets = buckets;
        bitmapCache = new BitmapCache();
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list rather than failing.
        return buckets != null ? buckets.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers must read buckets directly to get a bucket.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BucketViewHolder holder = null;
        // Inflates and tags a holder only for a new row; a recycled row brings its holder back
        // through getTag.
        if (convertView == null) {
            holder = new BucketViewHolder();
            convertView = View.inflate(activity, R.layout.item_image_bucket, null);
            holder.cover = (ImageView) convertView.findViewById(R.id.image);
            holder.selectedMark = (ImageView) convertView.findViewById(R.id.isselected);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.countText = (TextView) convertView.findViewById(R.id.count);
            convertView.setTag(holder);
        } else {
            holder = (BucketViewHolder) convertView.getTag();
        }

        TaggedBundle bucket = (TaggedBundle) buckets.get(position);
        // Appending an empty string turns the count into a String, so setText takes it as text.
        holder.countText.setText(bucket.imageCount + "");
        holder.nameText.setText(bucket.name);
        // The mark is hidden on every bind, so no bucket row shows it.
        holder.selectedMark.setVisibility(View.GONE);

        if (bucket.images != null && bucket.images.size() > 0) {
            String imagePath = ((SettingsSnapshot) bucket.images.get(0)).thumbnailPath;
            String url = ((SettingsSnapshot) bucket.images.get(0)).imagePath;
            // The full image path becomes the tag, and display also gets the thumbnail path; the
            // callback compares the loaded result against this tag.
            holder.cover.setTag(url);
            bitmapCache.display(holder.cover, imagePath, url, callback);
        } else {
            // Clearing the bitmap keeps a recycled row from showing the previous bucket's cover
            // when this bucket's image list is empty or null.
            holder.cover.setImageBitmap(null);
            Log.e(tag, "no images in bucket " + bucket.name);
        }

        return convertView;
    }

    class BucketViewHolder {
        private ImageView cover;
        private ImageView selectedMark;
        private TextView nameText;
        private TextView countText;
    }
}
