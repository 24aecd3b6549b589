package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

import net.ixvilix.client.iwalker.util.NetworkUtils;

/**
 * Opens the screen that changes the feed header background. The feed header is always the
 * user's own, so unlike UidIconClickListener there is no owner check. Offline the tap does
 * nothing.
 */
class HeaderBackgroundClickListener implements View.OnClickListener {
	final ActivityShuaiKe activity;

	HeaderBackgroundClickListener(ActivityShuaiKe activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (NetworkUtils.isNetworkAvailable(activity)) {
			Intent intent = new Intent();
			intent.setClass(activity, ActivityChangeIcon.class);
			activity.startActivity(intent);
		}
	}
}
