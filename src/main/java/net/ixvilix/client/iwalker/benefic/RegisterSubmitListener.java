package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import app.task.RegisterTask;
import net.ixvilix.client.iwalker.util.PrefUtil;

/**
 * The register button: checks the form and runs RegisterTask with
 * (nickname, account, password, captcha, invite code). The captcha is the pref "authcode",
 * cleared after use as on the login screen; the form has no invite code.
 */
class RegisterSubmitListener implements View.OnClickListener {
	final ActivityCommonRegister activity;
	RegisterSubmitListener(ActivityCommonRegister activity)
	{
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		String nickname = activity.usernameInput.getText().toString();
		String account = activity.aliasInput.getText().toString();
		String pwd = activity.passwordInput.getText().toString();
		String rpwd = activity.rePasswordInput.getText().toString();
		if (!activity.validateForm(nickname, account, pwd, rpwd))
			return;
		// The nickname is optional: left empty, it is not sent and the server names the user.
		new RegisterTask(activity).execute("".equals(nickname) ? null : nickname, account, pwd,
				PrefUtil.getString(activity, "authcode", null), null);
		PrefUtil.putString(activity, "authcode", null);
	}
}
