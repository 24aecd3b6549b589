/*
 * Scheduled by ViewBlinker.startBlink to fire once per blink interval on the Timer's background
 * thread; each run posts a BlinkToggleTask to the activity's UI thread, because the view's
 * visibility must be changed there.
 */
package net.ixvilix.client.iwalker.widget;

import java.util.TimerTask;

/**
 * 定时在UI线程上切换View的可见状态
 */
class BlinkTimerTask extends TimerTask {
    final ViewBlinker owner;

    BlinkTimerTask(ViewBlinker owner) {
	this.owner = owner;
    }

    @Override
	public void run() {
	    owner.activity.runOnUiThread(new BlinkToggleTask(this));
	}
}
