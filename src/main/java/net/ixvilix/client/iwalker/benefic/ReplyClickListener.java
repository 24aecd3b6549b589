/*
 * Starts a reply to a comment: stores the comment's name as the reply target, clears and shows the
 * input row, focuses it, and opens the keyboard after a delay.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;
import android.widget.EditText;

import net.ixvilix.client.iwalker.R;

class ReplyClickListener implements View.OnClickListener {
	final ActivityNewMsgPlDetail.CommentAdapter owner;
	private final app.device.model.UserProfile commentItem;

	ReplyClickListener(ActivityNewMsgPlDetail.CommentAdapter owner, app.device.model.UserProfile commentItem) {
		this.owner = owner;
		this.commentItem = commentItem;
	}

	public void onClick(View v) {
		owner.activity.replyTarget = commentItem.getName();
		owner.activity.sendEdit = (EditText) owner.activity
				.findViewById(R.id.et_sendmessage_pl);
		owner.activity.sendEdit.setText("");
		owner.activity.findViewById(R.id.nlq_chat_comment_pl).setVisibility(
				View.VISIBLE);
		owner.activity.sendEdit.setHint("");
		owner.activity.sendEdit.requestFocus();
		// ShowKeyboardTask runs 300 ms later on a Timer thread, after the input row is visible and
		// focused.
		new java.util.Timer().schedule(new ShowKeyboardTask(this), 300);
		owner.activity.replyType = "0";
	}
}
