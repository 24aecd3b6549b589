/*
 * Turns messages for the photo grid into user feedback. They run on the thread whose looper was
 * current when the handler was created.
 */
package net.ixvilix.client.iwalker.benefic;

import android.os.Handler;
import android.os.Message;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.UiUtils;

/**
 * ActivityPhotoGrid 的Handler
 */
class PhotoGridHandler extends Handler {
	
	final ActivityPhotoGrid photoGrid;
	
	/**
	 * 创建实例。
	 * @param photoGrid
	 */
	PhotoGridHandler(ActivityPhotoGrid photoGrid) {
		this.photoGrid = photoGrid;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Only what 0 is handled: it shows a toast with the zdxjztp string. Any other code is
		// ignored.
		switch (msg.what) {
			case 0:
				UiUtils.showToast(photoGrid, ResourceUtil.getString(photoGrid, R.string.zdxjztp), false);
				break;
		}
	}
}
