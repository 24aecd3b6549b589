package net.ixvilix.client.iwalker.util;

import java.util.regex.Pattern;

/**
 * Checks the account, nickname and password typed on the register and profile screens.
 */
public class NicknameValidator {

	/** Chinese characters, letters, digits and underscore. */
	private static final Pattern NICKNAME = Pattern.compile("^[\u4e00-\u9fa5A-Za-z0-9_]+$");

	/** An e-mail address, the non-numeric form of the account (a numeric account is a mobile number). */
	private static final Pattern ACCOUNT = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	private static final Pattern NUMERIC = Pattern.compile("^[0-9]+$");

	public boolean isValid(String nickname) {
		return isValidNickname(nickname);
	}

	public boolean isValidNickname(String nickname) {
		return nickname != null && NICKNAME.matcher(nickname).matches() && isLengthBetween(nickname, 2, 14);
	}

	public boolean isNumeric(String str) {
		return str != null && NUMERIC.matcher(str).matches();
	}

	public boolean isLengthBetween(String str, int min, int max) {
		return str != null && str.length() >= min && str.length() <= max;
	}

	public boolean isValidAccount(String account) {
		return account != null && ACCOUNT.matcher(account).matches();
	}

	public boolean isValidPasswordLength(String pwd, int min, int max) {
		return isLengthBetween(pwd, min, max);
	}
}
