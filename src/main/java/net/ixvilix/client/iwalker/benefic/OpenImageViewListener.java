/*
 * Opens the big image viewer showing the first entry of the given image list, passing that entry's
 * URL as the "path" extra.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

import java.util.List;

class OpenImageViewListener implements View.OnClickListener {
	final ActivityNewMsgPlDetail.CommentAdapter owner;
	private final List imageList;

	OpenImageViewListener(ActivityNewMsgPlDetail.CommentAdapter owner, List imageList) {
		this.owner = owner;
		this.imageList = imageList;
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(owner.activity, ActivitySeeBigImage.class);
		// Only index 0 is read, so the list must be non-empty and hold DeviceInfo items for the
		// cast.
		intent.putExtra("path", ((app.device.model.DeviceInfo) imageList.get(0)).getUrl());
		owner.activity.startActivity(intent);
	}
}
