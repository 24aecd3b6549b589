/*
 * Opens the emoji panel for the sub-reply input field, passing 1 where the comment input passes 0,
 * along with the activity.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;
import android.widget.EditText;

import net.ixvilix.client.iwalker.R;

class SubReplyInputClickListener implements View.OnClickListener {
	final ActivityNewMsgPlDetail.UrlClickSpan owner;

	SubReplyInputClickListener(ActivityNewMsgPlDetail.UrlClickSpan owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.activity.linkHelper.showPanel((EditText) owner.activity
				.findViewById(R.id.et_sendmessage_hf), 1, owner.activity, 0);
	}
}
