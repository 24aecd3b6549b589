package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

import app.device.model.UserProfile;

/**
 * A post's author avatar or name: opens the author's post page (as a name link in LinkSpan does).
 */
class UserLogoClickListener implements View.OnClickListener {
	final ActivityShuaiKe.FeedAdapter owner;
	private final UserProfile item;

	UserLogoClickListener(ActivityShuaiKe.FeedAdapter owner, UserProfile item) {
		this.owner = owner;
		this.item = item;
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(owner.activity, ActivityShuaiKeUid.class);
		intent.putExtra("uid", item.getCity());
		owner.activity.startActivity(intent);
	}
}
