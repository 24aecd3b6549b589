package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

import app.device.model.DeviceInfo;

/**
 * Shows one image of a post's image grid big (the feed's OpenBigImageListener).
 */
class GridImageClickListener implements View.OnClickListener {
	final ActivityShuaiKe.FeedImageAdapter owner;
	private final DeviceInfo image;

	GridImageClickListener(ActivityShuaiKe.FeedImageAdapter owner, DeviceInfo image) {
		this.owner = owner;
		this.image = image;
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(owner.activity, ActivitySeeBigImage.class);
		intent.putExtra("path", image.getUrl());
		owner.activity.startActivity(intent);
	}
}
