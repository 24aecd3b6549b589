/*
 * Submits a password change. The old, new and repeated entries are checked by the activity's
 * validatePasswords. Only if they pass do the old and new passwords go to UserInfoUpdateTask as
 * its second and third arguments, with the others null.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import app.task.UserInfoUpdateTask;

class UpdatePwdSubmitListener implements View.OnClickListener {
	final ActivityCommonUpdatepwd activity;
	UpdatePwdSubmitListener(ActivityCommonUpdatepwd activity)
	{
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		String oldPwd = activity.oldPasswordInput.getText().toString();
		String newPwd = activity.newPasswordInput.getText().toString();
		String rePwd = activity.rePasswordInput.getText().toString();
		boolean isPass = activity.validatePasswords(oldPwd, newPwd,rePwd);
		if(isPass)
		new UserInfoUpdateTask(activity)
		.execute(null, oldPwd, newPwd, null,null, null, null,null);
	}
}
