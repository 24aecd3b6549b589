package net.ixvilix.client.iwalker.benefic;

import org.json.JSONObject;

import app.task.LoginTask;

/**
 * Completes a QQ sign-in: the QQ openid and access token are sent to the server as a "qq" login.
 */
class QqLoginListener extends ActivityCommonLogin.QqListener {
	final ActivityCommonLogin activity;

	QqLoginListener(ActivityCommonLogin activity) {
		activity.super();
		this.activity = activity;
	}

	@Override
	protected void onJsonComplete(JSONObject values) {
		new LoginTask(activity).execute("qq", values.optString("openid"),
				values.optString("access_token"));
	}
}
