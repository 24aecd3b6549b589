/*
 * Opens ActivityProDonate for one row of the ActivityFriendly list, passing the item's id as
 * "wpid" and its pid as "pid".
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

import net.ixvilix.client.iwalker.R;

class FriendlyPaihangClickListener implements View.OnClickListener {
	final ActivityFriendly.FriendAdapter holder;
	private final View view;
	private final ActivityFriendly.FriendlyItem item;

	FriendlyPaihangClickListener(ActivityFriendly.FriendAdapter holder, View view,
			ActivityFriendly.FriendlyItem item) {
		this.holder = holder;
		this.view = view;
		this.item = item;
	}

	@Override
	public void onClick(View arg0) {
		// Before leaving, the row view held by this listener gets the pla drawable behind
		// paih_img, so the row's image changes on tap.
		view.findViewById(R.id.paih_img).setBackgroundResource(
				R.drawable.pla);
		Intent intent = new Intent();
		intent.putExtra("wpid", item.getId());
		intent.putExtra("pid", item.getPid());
		intent.setClass(holder.activity,
				ActivityProDonate.class);
		holder.activity.startActivity(intent);
	}
}
