package net.ixvilix.client.iwalker.benefic;

import android.view.View;
import android.widget.TextView;

import app.device.model.UserProfile;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.SportDbUtils;

/**
 * Switches a long post between its first 70 characters and the whole text (the feed's
 * ToggleFullTextClickListener). The row's sk_quanwen_button tag records whether the whole text
 * is shown, which FeedAdapter.getView reads before reusing the row.
 */
class FullTextClickListener implements View.OnClickListener {
	final ActivityShuaiKe.FeedAdapter owner;
	private final View row;
	private final UserProfile item;

	FullTextClickListener(ActivityShuaiKe.FeedAdapter owner, View row, UserProfile item) {
		this.owner = owner;
		this.row = row;
		this.item = item;
	}

	public void onClick(View v) {
		TextView tv = (TextView) row.findViewById(R.id.show_context);
		TextView comButton = (TextView) row.findViewById(R.id.sk_quanwen_button);
		if (!Boolean.TRUE.equals(row.getTag(R.id.sk_quanwen_button))) {
			owner.activity.htmlHelper.setEmojiText(tv, item.getAvatarUrl(),
					owner.activity);
			comButton.setText(owner.activity.getString(R.string.sq));
			owner.expanded = false;
		} else {
			owner.activity.htmlHelper.setEmojiText(tv, SportDbUtils
					.truncateKeepingBraces(item.getAvatarUrl(), 70) + "......",
					owner.activity);
			comButton.setText(owner.activity.getString(R.string.quanwen));
			owner.expanded = true;
		}
		row.setTag(R.id.sk_quanwen_button, Boolean.valueOf(!owner.expanded));
	}
}
