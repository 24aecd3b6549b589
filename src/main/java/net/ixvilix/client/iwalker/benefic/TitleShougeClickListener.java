package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

/**
 * The harvest button, shown while usr_status has energy to gather from posts, comments and likes
 * (ActivityShuaiKe.hasUnreadMessages): opens ActivityGatherEnergy, which gathers it.
 */
class TitleShougeClickListener implements View.OnClickListener {
	final ActivityShuaiKe activity;

	TitleShougeClickListener(ActivityShuaiKe activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, ActivityGatherEnergy.class);
		activity.startActivity(intent);
	}
}
