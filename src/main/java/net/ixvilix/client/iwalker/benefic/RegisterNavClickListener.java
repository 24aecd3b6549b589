package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

/**
 * The register button on the login screen opens the registration screen.
 */
class RegisterNavClickListener implements View.OnClickListener {
	final ActivityCommonLogin activity;
	RegisterNavClickListener(ActivityCommonLogin activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, ActivityCommonRegister.class);
		activity.startActivity(intent);
	}
}
