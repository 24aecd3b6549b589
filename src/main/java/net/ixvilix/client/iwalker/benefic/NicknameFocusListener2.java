package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.NicknameValidator;
import net.ixvilix.client.iwalker.util.UiUtils;

class NicknameFocusListener2 implements View.OnFocusChangeListener {
	final ActivityCommonUpdatenick activity;
	NicknameFocusListener2(ActivityCommonUpdatenick activity)
	{
		this.activity=activity;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// 当EditText失去焦点时
		if (!hasFocus) {
			String nickname = activity.nicknameInput.getText().toString();
			if (nickname != null && !"".equals(nickname)) {
				// 验证用户昵称
				NicknameValidator validator = new NicknameValidator();
				boolean valid = validator.isValid(nickname);
				if (!valid) {
					activity.focusView(activity.nicknameInput);
					UiUtils.showLongToast(activity, activity.getResources()
							.getString(R.string.nickname_error));
				}
			}
		}
	}
}
