package net.ixvilix.client.iwalker.benefic;

import android.view.View;

/**
 * The login button: checks the typed account and password and logs in (ActivityCommonLogin.refresh).
 */
class LoginRetryClickListener implements View.OnClickListener {
	final ActivityCommonLogin activity;
	LoginRetryClickListener(ActivityCommonLogin activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.refresh();
	}
}
