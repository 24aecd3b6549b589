package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import app.device.model.UserProfile;
import app.task.NlqCommentSyncTask;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.UiUtils;

/**
 * Likes a post once (the feed's ConditionalSubmitClickListener): the like is stored as a comment
 * of type "2", shown in the row at once and uploaded.
 */
class ZanClickListener implements View.OnClickListener {
	final ActivityShuaiKe.FeedAdapter owner;
	private final UserProfile item;
	private final View row;

	ZanClickListener(ActivityShuaiKe.FeedAdapter owner, UserProfile item, View row) {
		this.owner = owner;
		this.item = item;
		this.row = row;
	}

	public void onClick(View v) {
		if (owner.activity.isNotLikedBy(item.getName(),
				ImoreApp.getUid(owner.activity))) {
			String id = owner.activity.saveComment("", "2", item.getName(), "", "");
			owner.activity.showCommentTable(row, item.getName());
			new NlqCommentSyncTask(owner.activity).execute(new String[] { "",
					"2", item.getName(), "", id });
		} else {
			UiUtils.showLongToast(owner.activity, ResourceUtil.getString(
					owner.activity, R.string.bncfz));
		}
	}
}
