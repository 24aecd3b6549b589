package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

/**
 * The "n new notices" bar above the feed: opens the list of those notices.
 */
class NewMessageClickListener implements View.OnClickListener {
	final ActivityShuaiKe activity;

	NewMessageClickListener(ActivityShuaiKe activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, ActivityNewMsgPlList.class);
		activity.startActivity(intent);
	}
}
