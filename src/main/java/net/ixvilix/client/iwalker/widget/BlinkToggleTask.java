/*
 * Runs on the UI thread and flips the blinker's view between VISIBLE and INVISIBLE. It then
 * inverts the shared visible flag so that the next tick reverses the change.
 */
package net.ixvilix.client.iwalker.widget;

import android.view.View;

/**
 * 切换View的可见状态
 */
class BlinkToggleTask implements Runnable {
    final BlinkTimerTask owner;

    BlinkToggleTask(BlinkTimerTask owner) {
	this.owner = owner;
    }

    @Override
	public void run() {
	    if(owner.owner.visible) {
		owner.owner.view.setVisibility(View.INVISIBLE);
	    } else {
		owner.owner.view.setVisibility(View.VISIBLE);
	    }

	    owner.owner.visible = !owner.owner.visible;
	}
}
