package net.ixvilix.client.iwalker.benefic;

import android.view.View;

/**
 * A tap on a row's likes and comments: remembers the row's list position, so a reply sent from
 * the comment link (HfSendClickListener) refreshes that row.
 */
class CommentTableClickListener implements View.OnClickListener {
	final ActivityShuaiKe.FeedAdapter owner;
	private final View row;

	CommentTableClickListener(ActivityShuaiKe.FeedAdapter owner, View row) {
		this.owner = owner;
		this.row = row;
	}

	public void onClick(View v) {
		owner.lastPosition = owner.activity.listView.getPositionForView(row);
	}
}
