/*
 * Extends ImageView to load an image from a URL, a bare file name or a local path on a background
 * task. Downloaded files are kept in an imgCache folder under the app cache directory, each named
 * by a hash of its URL. setImageUrl and its variants store sizing, expiry or placeholder settings,
 * then start a CachedImageFetchTask, cancelling one that is still running. The task tries the
 * memory cache (always empty here), then the cache file, then a download, decoding at a smaller
 * size when a width or height is set. A static map of fetch times, shared by all instances, stops
 * a URL from being downloaded again within expireMillis; freshly downloaded images fade in, while
 * file hits appear at once.
 */
package net.ixvilix.client.iwalker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.ixvilix.client.iwalker.util.FileUtils;
import net.ixvilix.client.iwalker.util.HashUtils;
import net.ixvilix.client.iwalker.util.HttpHelper;
import net.ixvilix.client.iwalker.util.ImageUtils;
import net.ixvilix.client.iwalker.util.PrefUtil;
import net.ixvilix.client.iwalker.util.UiUtils;

/**
 * 支持图片本地缓存<br>
 * <i>注意:每次加载网络图片时，如果图片不在在缓存列表中，都会在服务器最新，加载完毕后，存入缓存，以备后用</i>
 *
 */
public class CachedImageView extends ImageView {
	/**
	 * 缓存过期的时间，单位毫秒。默认5秒
	 */
	private long expireMillis = 5000;
	/**
	 * Drawable resource set as the background while loading; -1 means no placeholder.
	 */
	private int placeholderRes = -1;
	/**
	 * When true, a downloaded file's path is also saved to preferences under a key chosen by
	 * prefKind (1 or 2). Any other prefKind saves nothing.
	 */
	private boolean persistToPrefs = false;
	private int prefKind = 0;
	/**
	 * Dimension strings converted by UiUtils.toPixels; null means no limit in that direction.
	 */
	private String widthDimen = null;
	private String heightDimen = null;
	private Paint paint = new android.graphics.Paint();

	/**
	 * Maps each URL to the time of its last download attempt. It is static and touched only inside
	 * synchronized static methods, so every instance shares it.
	 */
	private static Map cacheTimes = new HashMap(); // 图片缓存的时间

	public CachedImageView(Context context) {
		super(context);
	}

	public CachedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CachedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CachedImageView(Context context, boolean persistToPrefs, int prefKind) {
		super(context);
		this.persistToPrefs = persistToPrefs;
		this.prefKind = prefKind;
	}

	/**
	 * URL of the last successfully decoded image; setImageUrl skips a request for this same URL.
	 */
	private String loadedUrl = null;
	private CachedImageFetchTask loadTask = null;
	/**
	 * Set when this load has written a new cache file; showResult reads it to choose the fade-in.
	 */
	private boolean cachedToFile = false;

	public void setImageUrl(final String url) {
		// A null URL, or the one already shown, does nothing. Otherwise the image is cleared and
		// the state reset before the new task starts.
		if ((url != null) && !url.equals(loadedUrl)) {
			loadedUrl = null;
			this.setImageDrawable(null);
			cachedToFile = false;
			// Only a RUNNING task is cancelled. cancel(true) may interrupt its thread, and a
			// cancelled AsyncTask skips onPostExecute, so its result is never shown.
			if ((loadTask != null) && (loadTask.getStatus() == AsyncTask.Status.RUNNING)) {
				loadTask.cancel(true);
			}
			loadTask = new CachedImageFetchTask();
			loadTask.execute(new String[] { url });
		} 
	}

	public void setImageUrlExpiring(final String url, final long millis) {
		this.expireMillis = millis;
		this.setImageUrl(url);
	}

	public void setImageUrlSized(final String url, final String widthDimen, final String heightDimen) {
		this.widthDimen = widthDimen;
		this.heightDimen = heightDimen;
		this.setImageUrl(url);
	}

	public void setImageUrlPlaceholder(final String url, final int res) {
		this.placeholderRes = res;
		this.setImageUrl(url);
	}

	private static final String TAG = "[CIMG]";

	public String getCacheFilePath(final String url) {
		return new StringBuilder(this.getCacheRoot()).append(File.separator).append(HashUtils.hash(url)).toString();
	}

	/**
	 * Returns true when the URL may be downloaded. That is always so when expireMillis is 0 or
	 * less, or when the URL has never been fetched. Otherwise it is true once more than
	 * expireMillis has passed; for example, fetched at 10000 with 5000 allowed, it returns false
	 * until the clock passes 15000.
	 */
	private static synchronized boolean isExpired(final String url, final long expireMillis) {
		boolean res = true;
		if (expireMillis <= 0) res = true;// 缓存时间为0秒，或小于0秒时，直接读取网络
		else {
			Long cachedTime = (Long)cacheTimes.get(url);
			if (cachedTime == null) {
				res = true;// 尚未缓存的，认为过期
			}
			else {
				res = ((System.currentTimeMillis() - cachedTime.longValue()) > expireMillis);// 看缓存是否已过期
			}
		}
		return res;
	}

	/**
	 * Called before the download starts, so a failed attempt also blocks retries until the window
	 * has passed.
	 */
	private static synchronized void recordFetchTime(final String url) {
		cacheTimes.put(url, System.currentTimeMillis());
	}

	public String getCacheRoot() {
		return new StringBuilder(getContext().getCacheDir().getAbsolutePath()).append(File.separator).append("imgCache").toString();
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		// A frame animation drawable is started on each draw if it has stopped, since it does not
		// run by itself.
		if (this.getDrawable() instanceof AnimationDrawable) {
			AnimationDrawable frameAnimation = (AnimationDrawable) this.getDrawable();
			if (!frameAnimation.isRunning()) {
				frameAnimation.start();
			}
		}
	}

	class CachedImageFetchTask extends AsyncTask {
		@Override
		protected Object doInBackground(final Object... params) {
			return fetchBitmap((String[]) params);
		}

		@Override
		protected void onPostExecute(final Object result) {
			showResult((Bitmap) result);
		}

		@Override
		protected void onPreExecute() {
			// The placeholder is set only when there is no background yet, and the image is
			// cleared so the background shows through.
			if (placeholderRes >= 0) {
				Drawable background = CachedImageView.this.getBackground();
				if (background == null) setBackgroundResource(placeholderRes);
				CachedImageView.this.setImageDrawable(null);
			}
		}

		protected Bitmap fetchBitmap(final String... params) {
			String url = params[0].trim();
			// 如果只给出了文件名字，则从缺省地址找
			if (!url.contains("/") && !url.contains("\\")) url = "http://www.images.example/img/" + url;
			// Zero means no limit in that direction.
			int reqWidth = (widthDimen == null) ? 0 : UiUtils.toPixels(getContext(), widthDimen);
			int reqHeight = (heightDimen == null) ? 0 : UiUtils.toPixels(getContext(), heightDimen);
			Bitmap res = null;
			// Locking on the interned URL string makes tasks for the same URL, even from different
			// views, wait for each other. Whichever task comes later then finds the file the
			// earlier one wrote.
			synchronized (url.intern()) {
				// 获取内存中缓存的图片对象
				res = getMemoryBitmap(url, reqWidth, reqHeight);
				if (res == null) {
					// Strings containing a scheme go through the cache file; anything else is
					// decoded directly as a local path.
					if (url.contains("://")) {
						String localFile = getCacheFilePath(url);
						// 内存缓存找不到读本地缓存文件
						res = decodeBitmap(localFile, reqWidth, reqHeight);
						// 本地缓存文件不存在
						if (res == null) {
							// Downloads are also serialized across all tasks of this view.
							synchronized (CachedImageView.this) {
								// 从网络获取
								if (downloadToFile(url, localFile)) res = decodeBitmap(localFile, reqWidth, reqHeight);
							}
						}
					}
					else {
						res = decodeBitmap(url, reqWidth, reqHeight);
					}
					if (res != null) putMemoryBitmap(url, res, reqWidth, reqHeight);
				}
			}
			// The URL is recorded only on success, so a failed load can be requested again with
			// the same URL.
			if (res != null) loadedUrl = url;
			return res;
		}

		protected void showResult(final Bitmap res) {
			if (res != null) {
				showBitmap(res, cachedToFile);
			}
		}
	}

	// 内存缓存未启用，始终返回null
	private Bitmap getMemoryBitmap(final String url, final int reqWidth, final int reqHeight) {
		return null;
	}

	// 内存缓存未启用，不做任何处理
	private void putMemoryBitmap(final String url, final Bitmap bitmap, final int reqWidth, final int reqHeight) {
	}

	/** 从本地文件或赋显示屏尺寸读取图片 */
	private Bitmap decodeBitmap(final String localFile, final int reqWidth, final int reqHeight) {
		// When a width or height is given, the image size is read first, and the image is decoded
		// scaled only if calcScaledSize returns a scale below 1. Otherwise it is decoded at full
		// size. Errors are logged and the result is null.
		Bitmap res = null;
		if (FileUtils.fileExists(localFile)) {
			try {
				if ((reqWidth > 0) || (reqHeight > 0)) {
					ImageUtils.ImageSize source = ImageUtils.readSize(localFile);
					ImageUtils.ImageSize selected = ImageUtils.calcScaledSize(source.getWidth(), source.getHeight(), reqWidth, reqHeight);
					if (selected.getScale() < 1) res = ImageUtils.decodeScaled(localFile, selected.getWidth(), selected.getHeight());
					else res = ImageUtils.decodeFile(localFile);
				}
				else res = ImageUtils.decodeFile(localFile);
			}
			catch (Throwable ex) {
				Log.e(TAG, "读取图片[" + localFile + "]出错" + ex.toString(), ex);
			}
		}
		else {
			Log.e(TAG, "图片[" + localFile + "]不存在");
		}
		return res;
	}

	private boolean downloadToFile(final String url, final String localFile) {
		boolean res = false;
		// Inside the expiry window, no network request is made and the result is false, so a
		// missing cache file leaves the image unloaded.
		if (isExpired(url, expireMillis)) {
			recordFetchTime(url);// 记录获取时间
			byte[] bytes = null;
			try {
				Log.d(TAG, "开始加载网络图片[" + url + "]");
				bytes = HttpHelper.downloadBytes(getContext(), url);
			}
			catch (Throwable ex) {
				Log.e(TAG, "获取网络图片异常[" + url + "]");
				return false;
			}
			// A null or empty response counts as a failure, and no file is written.
			if (bytes != null && bytes.length > 0) {
				try {
					FileUtils.writeFile(localFile, bytes);
					cachedToFile = true;
					if (persistToPrefs) {
						if (prefKind == 2) PrefUtil.putString(getContext(), "xingshan_image_path",
								localFile);
						else if (prefKind == 1) PrefUtil.putString(getContext(), "kaiji_image_path",
								localFile);
					}
					// True only after the file has been written, and the preference saved when
					// that is enabled.
					res = true;
				}
				catch (Throwable ex) {
					Log.e(TAG, "将网络图片写入到本地缓存文件异常[" + localFile + "][" + url + "]");
				}
			}
			else {
				Log.e(TAG, "获取网络图片失败[" + url + "]");
			}
		}
		return res;
	}

	private void showBitmap(final Bitmap img, final boolean animate) {
		if (animate) {
			// Fades from transparent to the bitmap over 300 ms. With cross-fade on, the
			// transparent layer fades out as the bitmap fades in.
			TransitionDrawable td = new TransitionDrawable(new Drawable[] { new ColorDrawable(android.graphics.Color.TRANSPARENT),
					new BitmapDrawable(img) });
			td.setCrossFadeEnabled(true);
			this.setImageDrawable(td);
			td.startTransition(300);
		}
		else {
			setImageBitmap(img);
		}
	}
}
