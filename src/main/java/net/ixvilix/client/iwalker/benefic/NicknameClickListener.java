/*
 * Submits a new nickname. The text of the activity's nicknameInput is checked by validateNickname
 * and, only if it passes, is sent as the first of eight UserInfoUpdateTask arguments, with the
 * rest null.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import app.task.UserInfoUpdateTask;

class NicknameClickListener implements View.OnClickListener {
	final ActivityCommonUpdatenick activity;

	NicknameClickListener(ActivityCommonUpdatenick activity)
	{
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		String nickname = activity.nicknameInput.getText().toString();

			// 验证用户昵称
			boolean isPass = activity.validateNickname(nickname, null, null, null);
			if (isPass)
				new UserInfoUpdateTask(activity).execute(nickname, null, null,
						null, null, null, null, null);

	}
}
