package net.ixvilix.client.iwalker.widget;

import android.os.Looper;

/**
 * 逐级推进进度, 每一级发送一次更新消息
 */
class ProgressRunnable implements Runnable {
    final ProgressLevel owner;

    ProgressRunnable(ProgressLevel owner) {
	this.owner = owner;
    }

    public void run() {
	// The looper is quit before Looper.loop below, so loop returns and this thread ends once
	// the target level is reached.
	Looper.prepare();   
	// startLevel is advanced in place, so another run continues from the level already reached.
	while(owner.startLevel < owner.targetLevel) {
	    owner.startLevel++;
	    owner.handler.sendMessage(owner.handler.obtainMessage(1, owner.startLevel));
	    owner.sleepMillis(owner.stepDelayMillis);
	}
	Looper.myLooper().quit();
	Looper.loop();
    }
}
