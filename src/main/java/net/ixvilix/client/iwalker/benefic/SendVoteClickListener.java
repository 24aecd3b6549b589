package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class SendVoteClickListener implements View.OnClickListener {
	final ActivityNewMsgPlDetail.CommentAdapter owner;
	private final MsgModel.UserProfile commentItem;

	SendVoteClickListener(ActivityNewMsgPlDetail.CommentAdapter owner, MsgModel.UserProfile commentItem) {
		this.owner = owner;
		this.commentItem = commentItem;
	}

	public void onClick(View v) {
		new MsgTasks.DeleteCommentTask(owner.activity).execute(new String[] {
				commentItem.getName(), "1" });
	}
}
