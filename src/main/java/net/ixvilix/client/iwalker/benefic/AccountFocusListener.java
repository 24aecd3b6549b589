package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.NicknameValidator;
import net.ixvilix.client.iwalker.util.UiUtils;

/**
 * Checks the account field of the register screen when it loses focus, as validateForm does.
 */
class AccountFocusListener implements View.OnFocusChangeListener {
	final ActivityCommonRegister activity;
	AccountFocusListener(ActivityCommonRegister activity)
	{
		this.activity=activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// 当EditText失去焦点时
		if (!hasFocus) {
			String account = activity.aliasInput.getText().toString();
			if (account != null && !"".equals(account)) {
				NicknameValidator validator = new NicknameValidator();
				boolean valid;
				if (validator.isNumeric(account))
					valid = validator.isLengthBetween(account, 6, 20);
				else
					valid = validator.isValidAccount(account);
				if (!valid) {
					activity.focusView(activity.aliasInput);
					UiUtils.showLongToast(activity, activity.getResources()
							.getString(R.string.key_error));
				}
			}
		}
	}
}
