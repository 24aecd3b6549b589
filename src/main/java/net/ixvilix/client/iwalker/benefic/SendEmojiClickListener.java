/*
 * Opens the emoji panel for the comment input field, passing 0 and the activity to the link
 * helper.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;
import android.widget.EditText;

import net.ixvilix.client.iwalker.R;

class SendEmojiClickListener implements View.OnClickListener {
	final ActivityNewMsgPlDetail activity;

	SendEmojiClickListener(ActivityNewMsgPlDetail activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.linkHelper.showPanel((EditText) activity
				.findViewById(R.id.et_sendmessage_pl), 0, activity, 0);
	}
}
