/*
 * Extends ImageView so that loadUrl can download and decode an image on a background AsyncTask.
 * Before the download, the task saves the current scale type, switches to CENTER_INSIDE and shows
 * a waiting animation, and onDraw keeps any frame animation running. When a bitmap arrives, the
 * saved scale type is restored and the bitmap replaces the animation. If the download or decode
 * fails, the animation stays.
 */
package net.ixvilix.client.iwalker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.HttpHelper;
import net.ixvilix.client.iwalker.util.ImageUtils;

/**
 * 可以通过URL异步显示图片的图片控件
 *
 */
public class AsyncImageView extends ImageView {

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Holds the scale type in force before the waiting animation, or null when none is saved.
	 * Because it is only filled while null, repeated loads keep the first value rather than
	 * CENTER_INSIDE.
	 */
	private ScaleType savedScaleType;
	
	public void loadUrl(String url) {
		new AsyncImageFetchTask().execute(new String[] { url });
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		// A frame animation does not run on its own just because it is the drawable, so each draw
		// starts it if it has stopped. This is what moves the waiting animation.
		if (this.getDrawable() instanceof AnimationDrawable) {
			AnimationDrawable frameAnimation = (AnimationDrawable) this.getDrawable();
			if (!frameAnimation.isRunning()) {
				frameAnimation.start();
			}
		}
	}

	class AsyncImageFetchTask extends AsyncTask {
		@Override
		protected Object doInBackground(final Object... params) {
			return fetchBitmap((String[]) params);
		}

		@Override
		protected void onPostExecute(final Object result) {
			showBitmap((Bitmap) result);
		}

		@Override
		protected void onPreExecute() {
			if (savedScaleType == null) savedScaleType = getScaleType();
			setScaleType(ScaleType.CENTER_INSIDE);
			setImageResource(R.drawable.anim_wait);
		}
		
		protected Bitmap fetchBitmap(final String... params) {
			Bitmap bmp = null;
			byte[] bytes = null;
			try {
				// Any download error is logged and swallowed, which leaves bytes null so the
				// method returns null.
				bytes = HttpHelper.downloadBytes(getContext(), params[0]);
			}
			catch (Throwable ex) {
				Log.e("[AIMG]", "获取网络图片异常[" + params[0] + "]");
			}
			if (bytes != null) bmp = ImageUtils.decodeBytes(bytes);
			return bmp;
		}

		protected void showBitmap(final Bitmap img) {
			// On a null bitmap, the waiting animation and CENTER_INSIDE are left in place.
			if (img != null) {
				if (savedScaleType != null) {
					setScaleType(savedScaleType);
					savedScaleType = null;
				}
				setImageBitmap(img);
			}
		}
	}

}
