/*
 * Extends ListView to report touch phases and drags past either end to one OverScrollListener
 * before the list scrolls itself. Down and up events go to the listener first. On a move, the
 * listener's onTouchMove is asked first, then onOverScrollTop when the first rows are fully shown
 * and the finger moves down, then onOverScrollBottom at the end. Any call returning true consumes
 * the event, and the list itself does not see it.
 */
package net.ixvilix.client.iwalker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ScrollOverListView extends ListView {
	private int lastY;
	private int topPosition;
	private int bottomPosition;

	/**
	 * Placeholder listener, so events arriving before setOverScrollListener have somewhere to go.
	 */
	private OverScrollListener listener = new EmptyScrollOverListener(this);

	public ScrollOverListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		resetState();
	}

	public ScrollOverListView(Context context, AttributeSet attrs,
			int defaultStyle) {
		super(context, attrs, defaultStyle);
		resetState();
	}

	public ScrollOverListView(Context context) {
		super(context);
		resetState();
	}

	private void resetState() {
		topPosition = 0;
		bottomPosition = 0;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = true;

		// The action is compared unmasked, so a second finger's down or up takes the default path.
		int action = ev.getAction();
		int curY = (int) ev.getRawY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastY = curY;
			result = this.listener.onTouchDown(ev);
			if (result) {
				lastY = curY;
				return result;
			}
			break;
		case MotionEvent.ACTION_UP:
			result = this.listener.onTouchUp(ev);
			if (result) {
				lastY = curY;
				return result;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int childCount = getChildCount();
			if (childCount == 0) {
				return super.onTouchEvent(ev);
			}

			// The bottom counts as reached bottomPosition rows before the adapter's end. Example:
			// 20 items and bottomPosition 2 give 18, which is met when the first visible position
			// is 10 with 8 children shown.
			int dataLength = getAdapter().getCount() - this.bottomPosition;
			// Raw screen y is used, so a positive deltaY means the finger moved down.
			int deltaY = curY - lastY;
			int firstViewTop = getChildAt(0).getTop();
			int listTop = getListPaddingTop();
			int lastBottom = getChildAt(childCount - 1).getBottom();
			int listBottom = getHeight() - getPaddingBottom();

			int first = getFirstVisiblePosition();

			result = this.listener.onTouchMove(ev, deltaY);

			if (result) {
				lastY = curY;
				return result;
			}

			if ((first <= this.topPosition) && (firstViewTop >= listTop)
					&& (deltaY > 0)) {
				result = this.listener.onOverScrollTop(deltaY);

				if (result) {
					lastY = curY;
					return result;
				}
			}

			if (((childCount + first >= dataLength)
					&& (lastBottom <= listBottom) && (deltaY < 0))
					&& (result = this.listener.onOverScrollBottom(deltaY))) {
				lastY = curY;
				return result;
			}
		// Move events not consumed above fall through to here and reach the list's own handling.
		default:
			break;
		}
		lastY = curY;
        result = super.onTouchEvent(ev);

		return result;
	}

	/**
	 * Throws if no adapter is set or if position is negative; zero means the true end of the data.
	 */
	public void setBottomPosition(int position) {
		if (getAdapter() == null) {
			throw new NullPointerException(
					"You must set adapter before setBottonPosition!");
		}
		if (position < 0) {
			throw new IllegalArgumentException("Bottom position must > 0");
		}
		this.bottomPosition = position;
	}

	public void setOverScrollListener(OverScrollListener listener) {
		this.listener = listener;
	}

	public static abstract interface OverScrollListener {
		public abstract boolean onTouchDown(MotionEvent event);

		public abstract boolean onTouchMove(MotionEvent event,
				int deltaY);

		public abstract boolean onTouchUp(MotionEvent event);

		public abstract boolean onOverScrollTop(int deltaY);

		public abstract boolean onOverScrollBottom(int deltaY);
	}
}
