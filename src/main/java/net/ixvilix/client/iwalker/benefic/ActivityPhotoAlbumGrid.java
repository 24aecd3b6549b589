package net.ixvilix.client.iwalker.benefic;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.data.entity.SettingsSnapshot;
import app.data.entity.TaggedBundle;
import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.widget.pic.PicBucketAdapter;

/**
 * 相册列表: the device's image buckets (folders), read from MediaStore. Tapping one opens its
 * photos (ActivityPhotoGrid, AlbumItemClickListener); the title's cancel button closes.
 */
public class ActivityPhotoAlbumGrid extends ActivityImore {

	List<TaggedBundle> albumList;
	GridView gridView;
	PicBucketAdapter adapter;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.activity_image_bucket);
		albumList = loadAlbums();
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new PicBucketAdapter(this, albumList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AlbumItemClickListener(this));
		findViewById(R.id.quxiaofasong).setOnClickListener(new CloseAlbumClickListener(this));
	}

	/**
	 * All images of the external store grouped by bucket, each with its thumbnail path where the
	 * store has one.
	 */
	private List<TaggedBundle> loadAlbums() {
		Map<String, String> thumbnails = new HashMap<String, String>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA },
				null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				thumbnails.put(cursor.getString(0), cursor.getString(1));
			}
			cursor.close();
		}

		Map<String, TaggedBundle> buckets = new LinkedHashMap<String, TaggedBundle>();
		cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String bucketId = cursor.getString(2);
				TaggedBundle bucket = buckets.get(bucketId);
				if (bucket == null) {
					bucket = new TaggedBundle();
					bucket.name = cursor.getString(3);
					buckets.put(bucketId, bucket);
				}
				SettingsSnapshot image = new SettingsSnapshot();
				image.thumbnailPath = thumbnails.get(cursor.getString(0));
				image.imagePath = cursor.getString(1);
				bucket.images.add(image);
				bucket.imageCount++;
			}
			cursor.close();
		}
		return new ArrayList<TaggedBundle>(buckets.values());
	}
}
