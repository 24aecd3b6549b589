/*
 * Opens ActivityCommonLogin from the password change screen. That screen is not finished, so Back
 * returns to it.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class UpdatePwdLoginListener implements View.OnClickListener {
	final ActivityCommonUpdatepwd activity;
	UpdatePwdLoginListener(ActivityCommonUpdatepwd activity)
	{
		this.activity=activity;
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent();
		intent.setClass(activity, ActivityCommonLogin.class);
		activity.startActivity(intent);

	}

}
