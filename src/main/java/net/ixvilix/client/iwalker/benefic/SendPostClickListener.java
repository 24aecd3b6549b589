package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

/**
 * Opens the screen that composes a new post.
 */
class SendPostClickListener implements View.OnClickListener {
	final ActivityShuaiKe activity;

	SendPostClickListener(ActivityShuaiKe activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, ActivitySendShuaiKe.class);
		activity.startActivity(intent);
	}
}
