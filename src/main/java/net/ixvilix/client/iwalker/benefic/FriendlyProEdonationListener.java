/*
 * Sends the user to ActivityProEDonation for a single ActivityFriendly row. The row item's id,
 * pid, gift, accept-donation and cert values travel as the "wpid", "pid", "gift", "edonation" and
 * "cert" extras. Because the item is captured when the listener is built, every row gets a
 * separate instance.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class FriendlyProEdonationListener implements View.OnClickListener {
	final ActivityFriendly.FriendAdapter holder;
	private final ActivityFriendly.FriendlyItem item;

	FriendlyProEdonationListener(ActivityFriendly.FriendAdapter holder, ActivityFriendly.FriendlyItem item) {
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("wpid", item.getId());
		intent.putExtra("pid", item.getPid());
		intent.putExtra("gift", item.getGift());
		intent.putExtra("edonation", item.getAcceptDonation());
		intent.putExtra("cert", item.getIsCert());
		intent.setClass(holder.activity, ActivityProEDonation.class);
		holder.activity.startActivity(intent);
	}

}
