/*
 * Draws a two-state switch from three bitmaps. The off or on track is chosen by whether currentX
 * is past half the track, and a thumb follows the finger while touching. On release, the state is
 * decided from where the finger lifts and the listener is told; setChecked changes the state
 * without telling it.
 */
package net.ixvilix.client.iwalker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import net.ixvilix.client.iwalker.R;

public class WiperSwitch extends View implements View.OnTouchListener {
	private boolean touching = false;
	private Bitmap onBitmap;
	private Bitmap offBitmap;
	private Bitmap thumbBitmap;

	private boolean checked = false;
	private float downX;
	private float currentX;

	private OnChangedListener listener;

	public WiperSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);

		initBitmaps();
	}

	public WiperSwitch(Context context) {
		super(context);
		initBitmaps();
	}

	public void initBitmaps() {
		this.onBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.on_btn);

		this.offBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.off_btn);

		this.thumbBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.white_btn);

		setOnTouchListener(this);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Identity matrix, so the track is drawn at the view's top-left at its own size.
		Matrix matrix = new Matrix();

		Paint paint = new Paint();

		if (this.currentX < this.onBitmap.getWidth() / 2) {
			canvas.drawBitmap(this.offBitmap, matrix, paint);
		} else {
			canvas.drawBitmap(this.onBitmap, matrix, paint);
		}

		float left = 0.0F;
		if (this.touching) {
			// Past the track, this branch gives track width minus half the thumb, which the clamp
			// below pulls back. Example with a 100 px track and a 40 px thumb: currentX 30 gives
			// 10, while currentX 120 gives 80, clamped to 60.
			if (this.currentX >= this.onBitmap.getWidth())
				left = this.onBitmap.getWidth() - this.thumbBitmap.getWidth()
						/ 2;
			else
				left = this.currentX - this.thumbBitmap.getWidth() / 2;
		} else if (this.checked) {
			left = this.onBitmap.getWidth() - this.thumbBitmap.getWidth();
		} else {
			left = 0.0F;
		}

		if (left < 0.0F)
			left = 0.0F;
		else if (left > this.onBitmap.getWidth() - this.thumbBitmap.getWidth()) {
			left = this.onBitmap.getWidth() - this.thumbBitmap.getWidth();
		}

		canvas.drawBitmap(this.thumbBitmap, left, 0.0F, paint);
	}

	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Touches that start outside the track bitmap return false and leave state and drawing
			// untouched.
			if ((event.getX() > this.offBitmap.getWidth())
					|| (event.getY() > this.offBitmap.getHeight()))
				return result;
			this.touching = true;
			this.downX = event.getX();
			this.currentX = this.downX;
			break;
		case MotionEvent.ACTION_MOVE:
			this.currentX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			this.touching = false;
			// Only the release x counts. Example: a 101 px track halves to 50 by integer division,
			// so lifting at 50 checks the switch and parks the thumb at track width minus thumb
			// width.
			if (event.getX() >= this.onBitmap.getWidth() / 2) {
				this.checked = true;
				this.currentX = (this.onBitmap.getWidth() - this.thumbBitmap
						.getWidth());
			} else {
				this.checked = false;
				this.currentX = 0.0F;
			}
			// Called on every release, even when the state did not change.
			if (this.listener != null)
				this.listener.onChanged(this, this.checked);
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	public void setChecked(boolean isOpen) {
		if (isOpen) {
			// Does not call the listener. currentX becomes the off track's width, which onDraw
			// treats as on when both tracks have the same width.
			this.currentX = this.offBitmap.getWidth();
		} else {
			this.currentX = 0.0F;
		}
		this.checked = isOpen;
		invalidate();
	}

	public static abstract interface OnChangedListener {
		public abstract void onChanged(WiperSwitch wiperSwitch,
				boolean checked);
	}
}
