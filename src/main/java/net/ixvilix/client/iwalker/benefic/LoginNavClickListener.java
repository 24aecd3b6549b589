package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

/**
 * The title back button of the register screen opens the login screen.
 */
class LoginNavClickListener implements View.OnClickListener {
	final ActivityCommonRegister activity;
	LoginNavClickListener(ActivityCommonRegister activity)
	{
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, ActivityCommonLogin.class);
		activity.startActivity(intent);
	}
}
