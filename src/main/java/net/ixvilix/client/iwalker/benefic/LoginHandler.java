/*
 * Android Handler subclass holding a reference to the login activity it was created for, receiving
 * messages in handleMessage.
 */
package net.ixvilix.client.iwalker.benefic;

import android.os.Handler;
import android.os.Message;

class LoginHandler extends Handler {
	final ActivityCommonLogin activity;

	LoginHandler(ActivityCommonLogin activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		int v = message.what;
	}
}
