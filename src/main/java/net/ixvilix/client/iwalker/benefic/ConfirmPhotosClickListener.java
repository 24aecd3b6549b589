/*
 * Commits the photo activity's edited lists to the shared PhotoCache, deletes the files of removed
 * photos, then closes the screen.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import net.ixvilix.client.iwalker.util.pic.PhotoCache;
import net.ixvilix.client.iwalker.util.pic.PhotoSaver;

class ConfirmPhotosClickListener implements View.OnClickListener {
	final ActivityPhoto activity;

	ConfirmPhotosClickListener(ActivityPhoto activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		PhotoCache.bitmaps = activity.bitmaps;
		PhotoCache.paths = activity.paths;
		PhotoCache.currentIndex = activity.count;
		// 删除已移除图片的文件
		for (int ii = 0; ii < activity.deletedNames.size(); ii++) {
			PhotoSaver.deleteFile(activity, activity.deletedNames.get(ii) + ".JPEG");
		}
		activity.finish();
	}
}
