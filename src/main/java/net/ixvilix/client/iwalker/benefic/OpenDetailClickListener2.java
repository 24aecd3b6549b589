package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class OpenDetailClickListener2 implements View.OnClickListener {
	final ActivityNewMsgPlList.MsgListAdapter owner;
	private final MsgModel.DeviceSettings item;

	OpenDetailClickListener2(ActivityNewMsgPlList.MsgListAdapter owner, MsgModel.DeviceSettings item) {
		this.owner = owner;
		this.item = item;
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("id", item.getSerialNumber());
		intent.setClass(owner.activity, ActivityNewMsgPlDetail.class);
		owner.activity.startActivity(intent);
	}
}
