package net.ixvilix.client.iwalker.util.pic;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.ixvilix.client.iwalker.util.ImageUtils;

/**
 * Small bitmaps for the photo picker grids (PicBucketAdapter, GridAdapter), kept in memory by
 * image path. display() decodes the thumbnail file, or the image itself scaled down when there is
 * no thumbnail, off the main thread and hands the result to the callback on the main thread, with
 * the image path as obj[0].
 */
public class BitmapCache {

	/** Longest side a grid bitmap is decoded to, in pixels. */
	private static final int SIZE = 256;

	private static final ExecutorService loader = Executors.newSingleThreadExecutor();

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public interface ImageCallback {
		public void onLoaded(ImageView view, Bitmap bmp, Object... obj);
	}

	public void display(final ImageView view, final String thumbPath, final String sourcePath,
			final ImageCallback callback) {
		Bitmap bmp = cache.get(sourcePath);
		if (bmp != null) {
			callback.onLoaded(view, bmp, sourcePath);
			return;
		}
		view.setImageBitmap(null);
		loader.execute(new Runnable() {
			public void run() {
				Bitmap loaded = null;
				if (thumbPath != null && new File(thumbPath).exists()) {
					loaded = ImageUtils.decodeScaled(thumbPath, SIZE, SIZE);
				}
				if (loaded == null) {
					loaded = ImageUtils.decodeScaled(sourcePath, SIZE, SIZE);
				}
				if (loaded != null) {
					cache.put(sourcePath, loaded);
				}
				final Bitmap result = loaded;
				handler.post(new Runnable() {
					public void run() {
						callback.onLoaded(view, result, sourcePath);
					}
				});
			}
		});
	}
}
