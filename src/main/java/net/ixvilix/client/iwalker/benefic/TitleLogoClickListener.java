package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

import net.ixvilix.client.iwalker.ImoreApp;

/**
 * The user's own avatar in the feed header: opens the user's own post page.
 */
class TitleLogoClickListener implements View.OnClickListener {
	final ActivityShuaiKe activity;

	TitleLogoClickListener(ActivityShuaiKe activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, ActivityShuaiKeUid.class);
		intent.putExtra("uid", ImoreApp.getUid(activity));
		activity.startActivity(intent);
	}
}
