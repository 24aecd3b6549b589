package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import net.ixvilix.client.iwalker.R;

/**
 * A tap in the reply box hides the emoticon grid under it, after the keyboard has had 500 ms to
 * come up (the feed's SubReplyIconHideListener).
 */
class ReplyInputClickListener implements View.OnClickListener {
	final ActivityShuaiKe.LinkSpan owner;

	ReplyInputClickListener(ActivityShuaiKe.LinkSpan owner) {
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
