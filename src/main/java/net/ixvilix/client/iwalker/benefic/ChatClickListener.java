package net.ixvilix.client.iwalker.benefic;

import android.view.View;
import android.widget.EditText;

import app.device.model.UserProfile;
import net.ixvilix.client.iwalker.R;

/**
 * The comment button of a post (the feed's ReplyClickListener): opens the empty comment box for
 * this post and remembers the post and its row for CommentSendClickListener.
 */
class ChatClickListener implements View.OnClickListener {
	final ActivityShuaiKe.FeedAdapter owner;
	private final View row;
	private final UserProfile item;

	ChatClickListener(ActivityShuaiKe.FeedAdapter owner, View row, UserProfile item) {
		this.owner = owner;
		this.row = row;
		this.item = item;
	}

	public void onClick(View v) {
		ActivityShuaiKe activity = owner.activity;
		activity.replyUserName = item.getName();
		owner.lastPosition = activity.listView.getPositionForView(row);
		activity.commentInput = (EditText) activity
				.findViewById(R.id.et_sendmessage_pl);
		activity.commentInput.setText("");
		activity.findViewById(R.id.nlq_chat_comment_pl).setVisibility(
				View.VISIBLE);
		activity.commentInput.setHint("");
		activity.commentInput.requestFocus();
		activity.commentInput.postDelayed(new ReplyFocusTask(activity), 300);
		activity.replyType = "0";
	}
}
