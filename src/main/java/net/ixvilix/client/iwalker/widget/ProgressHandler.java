/*
 * Widens the progress bar by one pixel for each message whose what is 1. It stores the new width
 * in the shared layout params and reapplies them; any other message goes to Handler's default
 * handling.
 */
package net.ixvilix.client.iwalker.widget;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * 每收到一次更新消息, 进度条宽度加一
 */
@SuppressLint("HandlerLeak")
class ProgressHandler extends Handler {
    final ProgressLevel owner;

    ProgressHandler(ProgressLevel owner) {
	this.owner = owner;
    }

    public void handleMessage(Message msg) {
	switch(msg.what) {
	case 1:
	    owner.pixelOffset++;
	    owner.progressParams.width = owner.pixelOffset;
	    owner.progressBar.setLayoutParams(owner.progressParams);
	    break;
	default:
	    super.handleMessage(msg);
	}
    }
}
