/*
 * Run on the UI thread by stopBlink to put the view back to the visibility that startBlink saved.
 */
package net.ixvilix.client.iwalker.widget;

/**
 * 把View的可见状态还原成闪烁前的值
 */
class RestoreVisibilityTask implements Runnable {
    final ViewBlinker owner;
    RestoreVisibilityTask(ViewBlinker owner) {
	this.owner = owner;
    }
    public void run() {
	owner.view.setVisibility(owner.savedVisibility);
    }
}
