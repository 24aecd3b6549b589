package net.ixvilix.client.iwalker.benefic;

import android.view.View;
import android.widget.EditText;

import net.ixvilix.client.iwalker.R;

/**
 * Opens the emoticon grid under the comment box (the feed's SendEmojiClickListener).
 */
class CommentIconClickListener implements View.OnClickListener {
	final ActivityShuaiKe activity;

	CommentIconClickListener(ActivityShuaiKe activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.htmlHelper.showPanel((EditText) activity
				.findViewById(R.id.et_sendmessage_pl), 0, activity, 0);
	}
}
