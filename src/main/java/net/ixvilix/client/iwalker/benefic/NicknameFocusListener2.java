/*
 * Checks a nickname field when it loses focus. If NicknameValidator rejects a non-empty value, it
 * shakes the field and shows nickname_error.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;
import android.widget.EditText;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.NicknameValidator;
import net.ixvilix.client.iwalker.util.UiUtils;

class NicknameFocusListener2 implements View.OnFocusChangeListener {
	final ActivityImore activity;
	/**
	 * The field is passed in rather than read from the activity, so one class serves any screen
	 * that holds a nickname EditText.
	 */
	final EditText nicknameInput;
	// Used by ActivityCommonUpdatenick and ActivityCommonRegister (its nickname field).
	NicknameFocusListener2(ActivityImore activity, EditText nicknameInput)
	{
		this.activity=activity;
		this.nicknameInput=nicknameInput;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// 当EditText失去焦点时
		if (!hasFocus) {
			String nickname = nicknameInput.getText().toString();
			// An empty field is not flagged here, so leaving it blank shows no error when focus
			// leaves.
			if (nickname != null && !"".equals(nickname)) {
				// 验证用户昵称
				NicknameValidator validator = new NicknameValidator();
				boolean valid = validator.isValid(nickname);
				if (!valid) {
					UiUtils.shakeView(nicknameInput);
					UiUtils.showLongToast(activity, activity.getResources()
							.getString(R.string.nickname_error));
				}
			}
		}
	}
}
