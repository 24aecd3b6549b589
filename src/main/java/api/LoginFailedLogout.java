package api;

import android.content.Context;

import net.ixvilix.client.iwalker.ImoreApp;

/**
 * The server answered "login failed" (1001): logs out and opens the login screen with the
 * auth-failed message.
 */
class LoginFailedLogout implements Runnable {

	final Context context;

	LoginFailedLogout(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		ImoreApp.getInstance(context).logout(context, true);
	}
}
