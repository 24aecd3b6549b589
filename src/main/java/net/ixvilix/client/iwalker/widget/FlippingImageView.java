/*
 * Image view that spins continuously about its vertical axis, using a FlipAnimation that repeats
 * every 1000 ms from the start. Being attached, gaining a size or becoming visible starts the
 * spin; being detached or becoming invisible or gone stops it. The animating flag keeps a start
 * from replacing a running animation and keeps a stop from acting twice.
 */
package net.ixvilix.client.iwalker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * 动态翻转的图片
 *
 */
public class FlippingImageView extends ImageView {

	public FlippingImageView(Context context) {
		super(context);
	}

	public FlippingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlippingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	private FlipAnimation flipAnimation;
	private boolean animating;

	private void startFlip() {
		// The pivot needs a real width, so before layout the start waits for onSizeChanged; it
		// also needs the view to be visible.
		if (!animating && (getWidth() > 0) && getVisibility() == View.VISIBLE) {
			animating = true;
			// Pivoting at the centre of the view makes it turn in place.
			flipAnimation = new FlipAnimation(getWidth() / 2f, getHeight() / 2f, FlipAnimation.Axis.Y);
			flipAnimation.setDuration(1000);
			// set the interpolator for the animation
			flipAnimation.setInterpolator(new LinearInterpolator());
			flipAnimation.setRepeatCount(Animation.INFINITE);
			flipAnimation.setRepeatMode(Animation.RESTART);

			// setAnimation only attaches the animation; it begins on the next draw.
			setAnimation(flipAnimation);
		}
	}

	private void stopFlip() {
		if (animating) {
			animating = false;
			this.setAnimation(null);
			flipAnimation = null;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startFlip();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopFlip();
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0) {
			startFlip();
		}
	}

	public void restartFlip() {
		// Restarts from the first frame only while a flip is active; otherwise the call does
		// nothing.
		if (animating) {
			super.startAnimation(flipAnimation);
		}
	}

	@Override
	protected void onVisibilityChanged(final View changedView, final int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == View.INVISIBLE || visibility == View.GONE) {
			stopFlip();
		}
		else {
			startFlip();
		}
	}
}
