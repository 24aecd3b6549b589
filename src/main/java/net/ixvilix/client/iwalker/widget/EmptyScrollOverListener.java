/*
 * Over-scroll listener in which every callback returns false, so it reports each over-scroll,
 * touch-down, move and touch-up event as not handled.
 */
package net.ixvilix.client.iwalker.widget;

import android.view.MotionEvent;

/**
 * 不做任何处理的滚动监听器
 */
class EmptyScrollOverListener implements ScrollOverListView.OverScrollListener {
    final ScrollOverListView owner;

    EmptyScrollOverListener(ScrollOverListView owner) {
	this.owner = owner;
    }

    public boolean onOverScrollTop(int deltaY) { return false; }
    public boolean onOverScrollBottom(int deltaY) { return false; }
    public boolean onTouchDown(MotionEvent event) { return false; }
    public boolean onTouchMove(MotionEvent event, int deltaY) { return false; }
    public boolean onTouchUp(MotionEvent event) { return false; }
}
