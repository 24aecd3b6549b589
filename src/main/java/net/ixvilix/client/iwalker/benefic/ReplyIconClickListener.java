package net.ixvilix.client.iwalker.benefic;

import android.view.View;
import android.widget.EditText;

import net.ixvilix.client.iwalker.R;

/**
 * Opens the emoticon grid under the reply box (the feed's SubReplyInputClickListener).
 */
class ReplyIconClickListener implements View.OnClickListener {
	final ActivityShuaiKe.LinkSpan owner;

	ReplyIconClickListener(ActivityShuaiKe.LinkSpan owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.activity.htmlHelper.showPanel((EditText) owner.activity
				.findViewById(R.id.et_sendmessage_hf), 1, owner.activity, 0);
	}
}
