/*
 * Stores the given theme resource id and title id as ints under "theme_resid" and "title_id"
 * through PrefUtil.
 */
package net.ixvilix.client.iwalker.benefic.maintab;

import android.app.Activity;

import net.ixvilix.client.iwalker.util.PrefUtil;

public class ThemeConfigHelper {
public static void saveThemeAndTitle(Activity activity, final int theme, final int titleId) {
	PrefUtil.putInt(activity, "theme_resid",theme);
	PrefUtil.putInt(activity, "title_id",titleId);
}
}
