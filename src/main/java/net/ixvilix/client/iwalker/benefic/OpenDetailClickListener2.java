/*
 * Starts the detail activity from the adapter's activity, with the clicked item's name sent as the
 * "id" extra, the same as OpenDetailClickListener.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class OpenDetailClickListener2 implements View.OnClickListener {
	final ActivityNewMsgPlList.MsgListAdapter owner;
	private final app.device.model.UserProfile item;

	OpenDetailClickListener2(ActivityNewMsgPlList.MsgListAdapter owner, app.device.model.UserProfile item) {
		this.owner = owner;
		this.item = item;
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("id", item.getName());
		intent.setClass(owner.activity, ActivityNewMsgPlDetail.class);
		owner.activity.startActivity(intent);
	}
}
