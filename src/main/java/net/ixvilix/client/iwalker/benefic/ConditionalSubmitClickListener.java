/*
 * On click, either records and sends a type "2" entry for a comment or shows a toast, depending on
 * a check against the current user id.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.UiUtils;

class ConditionalSubmitClickListener implements View.OnClickListener {
	final ActivityNewMsgPlDetail.CommentAdapter owner;
	private final app.device.model.UserProfile commentItem;
	private final View anchorView;

	ConditionalSubmitClickListener(ActivityNewMsgPlDetail.CommentAdapter owner,
			app.device.model.UserProfile commentItem, View anchorView) {
		this.owner = owner;
		this.commentItem = commentItem;
		this.anchorView = anchorView;
	}

	public void onClick(View v) {
		// The check takes the comment's name and the current user id; only when it returns true is
		// a new entry added.
		if (owner.activity.isNotLikedBy(commentItem.getName(),
				ImoreApp.getUid(owner.activity))) {
			// The local insert runs first so that its returned id can go to the sync task as the
			// fifth argument.
			String id = owner.activity.insertComment("", "2", commentItem.getName(), "", "");

			owner.activity.showPingLun(anchorView, commentItem.getName());
			new app.task.NlqCommentSyncTask(owner.activity).execute(new String[] { "", "2", commentItem.getName(), "", id });
		} else {
			UiUtils.showLongToast(owner.activity, ResourceUtil
					.getString(owner.activity, R.string.bncfz));
		}
	}
}
