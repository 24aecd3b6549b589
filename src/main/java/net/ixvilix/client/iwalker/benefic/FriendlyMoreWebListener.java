/*
 * Opens ActivityMore_Webview for one project row of the ActivityFriendly list.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class FriendlyMoreWebListener implements View.OnClickListener {
	final ActivityFriendly.FriendAdapter holder;
	private final ActivityFriendly.FriendlyItem item;

	FriendlyMoreWebListener(ActivityFriendly.FriendAdapter holder, ActivityFriendly.FriendlyItem item) {
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// The item is fixed per listener, so each row needs its own instance. Its pid and
		// accept-donation value go out as "pid" and "edonation".
		intent.putExtra("pid", item.getPid());
		intent.putExtra("edonation", item.getAcceptDonation());
		intent.setClass(holder.activity, ActivityMore_Webview.class);
		holder.activity.startActivity(intent);
	}

}
