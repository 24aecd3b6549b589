package net.ixvilix.client.iwalker.widget;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 拖动和双指缩放ImageView中的图片
 */
public class ImageMatrixTouchListener implements View.OnTouchListener {
	// These matrices will be used to scale points of the image
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();

	// The 3 states (events) which the user is trying to perform
	static final int NONE  = 0;
	static final int DRAG  = 1;
	static final int ZOOM  = 2;
	/**
	 * Starts as ZOOM. Every ACTION_DOWN resets it to DRAG.
	 */
	int mode  = ZOOM;

	// these PointF objects are used to record the point(s) the user is touching
	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist = 1f;

	public boolean onTouch(View v, MotionEvent event) {
		ImageView feedImage = (ImageView) v;
		// Without the MATRIX scale type, the matrix set at the end of this method has no effect on
		// the image.
		feedImage.setScaleType(ImageView.ScaleType.MATRIX);

		// handle touch events here
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			// Starts from the image's current matrix, so a new drag continues from where the last
			// gesture left the image.
			savedMatrix.set(feedImage.getImageMatrix());
			matrix.set(savedMatrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Finger gaps of 10px or less are ignored, which keeps newDist/oldDist from exploding.
			// The mode then stays DRAG.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;

		// Lifting either finger ends the gesture. Nothing moves until the next ACTION_DOWN.
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;

		case MotionEvent.ACTION_MOVE:

			if (mode == DRAG) {
				// Each move rebuilds from savedMatrix, so offsets and scales are relative to the
				// gesture start and do not accumulate. Spreading the fingers from 100px to 150px
				// scales by 1.5 about the midpoint.
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y); // create the transformation in the matrix of points
			} else if (mode == ZOOM) {
				// pinch zooming
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					float scale = newDist / oldDist; // setting the scaling of the
					// matrix...if scale > 1 means
					// zoom in...if scale < 1 means
					// zoom out
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			mode = NONE;
			break;

		}//end switch

		feedImage.setImageMatrix(matrix);
		// Consuming every event means the view's own click handling never receives touches.
		return true; // indicate event was handled
	}

	/**
	 * Needs at least two pointers in the event.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
}
