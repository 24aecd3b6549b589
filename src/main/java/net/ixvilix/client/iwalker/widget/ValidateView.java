/*
 * Shows a captcha bitmap from the shared CaptchaManager, drawn at construction and replaced
 * whenever the view is touched.
 */
package net.ixvilix.client.iwalker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import net.ixvilix.client.iwalker.common.CaptchaManager;

public class ValidateView extends ImageView {
	public ValidateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		refreshCode();
	}

	public ValidateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshCode();
	}

	public void refreshCode() {
		Bitmap bitmap = CaptchaManager.getInstance().createBitmap();
		setImageBitmap(bitmap);
	}

	/**
	 * Every touch event, not just a tap, asks for a new bitmap, so one press and release replaces
	 * it at least twice.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		refreshCode();
		return super.onTouchEvent(event);
	}
}
