/*
 * Opens the big image viewer for one image: the item's URL goes into the "path" extra of an intent
 * started from the adapter's activity.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class OpenBigImageListener implements View.OnClickListener {
	final ActivityNewMsgPlDetail.ImageAdapter owner;
	private final app.device.model.DeviceInfo imageItem;

	OpenBigImageListener(ActivityNewMsgPlDetail.ImageAdapter owner, app.device.model.DeviceInfo imageItem) {
		this.owner = owner;
		this.imageItem = imageItem;
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(owner.activity, ActivitySeeBigImage.class);
		intent.putExtra("path", imageItem.getUrl());
		owner.activity.startActivity(intent);
	}
}
