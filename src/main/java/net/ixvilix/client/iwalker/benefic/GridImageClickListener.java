package net.ixvilix.client.iwalker.benefic;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.device.model.DeviceInfo;

/**
 * Shows one of a post's images big, from the grid or a post's only image (the feed's
 * OpenBigImageListener).
 */
class GridImageClickListener implements View.OnClickListener {
	final Activity activity;
	private final DeviceInfo image;

	GridImageClickListener(Activity activity, DeviceInfo image) {
		this.activity = activity;
		this.image = image;
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, ActivitySeeBigImage.class);
		intent.putExtra("path", image.getUrl());
		activity.startActivity(intent);
	}
}
