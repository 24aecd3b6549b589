/*
 * On click, starts a DeleteCommentTask with this comment's name and "1" as arguments; no local
 * list changes happen here.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class SendVoteClickListener implements View.OnClickListener {
	final ActivityNewMsgPlDetail.CommentAdapter owner;
	private final app.device.model.UserProfile commentItem;

	SendVoteClickListener(ActivityNewMsgPlDetail.CommentAdapter owner, app.device.model.UserProfile commentItem) {
		this.owner = owner;
		this.commentItem = commentItem;
	}

	public void onClick(View v) {
		new app.task.DeleteCommentTask(owner.activity).execute(new String[] {
				commentItem.getName(), "1" });
	}
}
