package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import app.device.model.UserProfile;
import app.task.DeleteCommentTask;

/**
 * Deletes one's own post (the feed's SendVoteClickListener): asks the server what deleting costs;
 * the task then opens the confirm dialog.
 */
class DeletePostClickListener implements View.OnClickListener {
	final ActivityShuaiKe.FeedAdapter owner;
	private final UserProfile item;

	DeletePostClickListener(ActivityShuaiKe.FeedAdapter owner, UserProfile item) {
		this.owner = owner;
		this.item = item;
	}

	public void onClick(View v) {
		new DeleteCommentTask(owner.activity).execute(new String[] {
				item.getName(), "1" });
	}
}
