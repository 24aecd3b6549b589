package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

import app.device.model.DeviceInfo;

/**
 * Shows a post's only image big (the feed's OpenImageViewListener).
 */
class SingleImageClickListener implements View.OnClickListener {
	final ActivityShuaiKe.FeedAdapter owner;
	private final DeviceInfo image;

	SingleImageClickListener(ActivityShuaiKe.FeedAdapter owner, DeviceInfo image) {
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
