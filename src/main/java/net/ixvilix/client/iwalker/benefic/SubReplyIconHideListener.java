package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import net.ixvilix.client.iwalker.R;

class SubReplyIconHideListener implements View.OnClickListener {
	final ActivityNewMsgPlDetail.UrlClickSpan owner;

	SubReplyIconHideListener(ActivityNewMsgPlDetail.UrlClickSpan owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		try {
			Thread.sleep(500);
		} catch (InterruptedException ie) {
			ie.printStackTrace();
		}
		owner.activity.findViewById(R.id.chat_lin_icon_hf).setVisibility(
				View.GONE);
	}
}
