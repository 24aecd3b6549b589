package net.ixvilix.client.iwalker.util;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import net.ixvilix.client.iwalker.R;

/**
 * One-key share of a text with an image (usually a screenshot), as the screens' own share()
 * methods do it: the ShareSDK share panel in dialog mode, the app named as the site.
 */
public class ShareUtil2 {

	/**
	 * Shows the share panel for text and the image at imagePath. silent skips the edit page.
	 * platform names no platform here: the panel lets the user choose.
	 */
	public static void share(boolean silent, String platform, Context context,
			String imagePath, String text) {
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		oks.setText(text);
		oks.setImagePath(imagePath);
		oks.setSite(ResourceUtil.getString(context, R.string.app_name));
		oks.setSilent(silent);
		oks.setDialogMode();
		oks.show(context);
	}
}
