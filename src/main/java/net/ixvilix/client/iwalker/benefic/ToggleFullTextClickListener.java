/*
 * Toggles a comment between full and shortened text; the button's current label decides the
 * direction, and the adapter's truncated flag records the result.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;
import android.widget.TextView;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.SportDbUtils;

class ToggleFullTextClickListener implements View.OnClickListener {
	final ActivityNewMsgPlDetail.CommentAdapter owner;
	private final View view;
	private final app.device.model.UserProfile commentItem;

	ToggleFullTextClickListener(ActivityNewMsgPlDetail.CommentAdapter owner, View view,
			app.device.model.UserProfile commentItem) {
		this.owner = owner;
		this.view = view;
		this.commentItem = commentItem;
	}

	public void onClick(View v) {
		TextView tv = (TextView) view.findViewById(R.id.show_context);
		TextView comButton = (TextView) view
				.findViewById(R.id.sk_quanwen_button);

		// A button showing the quanwen string means the text is shortened now, so the full text is
		// shown and the label switches to sq.
		if (owner.activity.getString(R.string.quanwen).contentEquals(
				comButton.getText())) {
			owner.activity.linkHelper.setEmojiText(tv, commentItem
					.getAvatarUrl(), owner.activity);
			comButton.setText(owner.activity.getString(R.string.sq));
			owner.truncated = false;
		} else {
			// Shortening passes 70 as the limit to truncateKeepingBraces and appends six dots
			// before the text is set.
			owner.activity
					.linkHelper
					.setEmojiText(
							tv,
							SportDbUtils.truncateKeepingBraces(commentItem
									.getAvatarUrl(), 70)
									+ "......", owner.activity);

			owner.truncated = true;
			comButton.setText(owner.activity.getString(R.string.quanwen));
		}
	}
}
