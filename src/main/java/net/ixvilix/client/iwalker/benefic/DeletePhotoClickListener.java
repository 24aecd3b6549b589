/*
 * Removes the photo on the current page from the photo activity's lists and pager, or clears
 * PhotoCache and closes if it is the only one left.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import net.ixvilix.client.iwalker.util.pic.PhotoCache;

class DeletePhotoClickListener implements View.OnClickListener {
	final ActivityPhoto activity;

	DeletePhotoClickListener(ActivityPhoto activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (activity.views.size() == 1) {// 判断当前图片是否为页面上的最后一个，如果为最后一个则清空缓存并结束当前activity
			PhotoCache.bitmaps.clear();
			PhotoCache.paths.clear();
			PhotoCache.currentIndex = 0;
			activity.finish();
		} else {

			// Keeps only the file name without folder or extension, so "/a/b/123.JPEG" gives
			// "123", which the confirm step later deletes.
			String path = activity.paths.get(activity.currentIndex).substring(
					activity.paths.get(activity.currentIndex).lastIndexOf("/") + 1,
					activity.paths.get(activity.currentIndex).lastIndexOf("."));

			activity.bitmaps.remove(activity.currentIndex);// 从列表中移除当前图片
			activity.paths.remove(activity.currentIndex);
			activity.deletedNames.add(path);
			activity.count--;
			// Pager views are dropped and the adapter gets the shortened list so that the pages
			// are rebuilt.
			activity.pager.removeAllViews();
			activity.views.remove(activity.currentIndex);
			activity.adapter.setViews(activity.views);
			activity.adapter.notifyDataSetChanged();

		}

	}
}
