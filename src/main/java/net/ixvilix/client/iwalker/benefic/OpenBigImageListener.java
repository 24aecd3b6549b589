package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class OpenBigImageListener implements View.OnClickListener {
	final ActivityNewMsgPlDetail.ImageAdapter owner;
	private final MsgModel.DeviceInfo imageItem;

	OpenBigImageListener(ActivityNewMsgPlDetail.ImageAdapter owner, MsgModel.DeviceInfo imageItem) {
		this.owner = owner;
		this.imageItem = imageItem;
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(owner.activity, BigImgView.class);
		intent.putExtra("imgweizhi", imageItem.getSize());
		intent.putExtra("mid", imageItem.getTitle());
		owner.activity.startActivity(intent);
	}
}
