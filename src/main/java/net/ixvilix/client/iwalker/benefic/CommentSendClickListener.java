package net.ixvilix.client.iwalker.benefic;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.task.NlqCommentSyncTask;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.UiUtils;

/**
 * Sends a comment on the post chosen by ChatClickListener (the feed's SendCommentClickListener).
 * The comment is stored locally and shown in its row at once; the sync task then uploads it and
 * refreshes that row again.
 */
class CommentSendClickListener implements View.OnClickListener {
	final ActivityShuaiKe activity;

	CommentSendClickListener(ActivityShuaiKe activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		String sign = activity.commentInput.getText().toString().trim();
		if (!"".equals(sign)) {
			InputMethodManager manager = (InputMethodManager) activity
					.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
			EditText edit = (EditText) activity
					.findViewById(R.id.et_sendmessage_pl);
			edit.setText("");
			activity.findViewById(R.id.nlq_chat_comment_pl).setVisibility(
					View.GONE);
			String nlqId = activity.replyUserName;
			int position = activity.feedAdapter.lastPosition;
			String _id = activity.saveComment(sign, activity.replyType, nlqId, "", "");
			activity.feedAdapter.refreshItemComments(position, nlqId);
			activity.findViewById(R.id.chat_lin_icon_pl).setVisibility(
					View.GONE);
			manager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
			new NlqCommentSyncTask(activity).execute(new String[] { sign,
					activity.replyType, nlqId, "", _id, nlqId, position + "" });
		} else {
			EditText edit = (EditText) activity
					.findViewById(R.id.et_sendmessage_pl);
			edit.setText("");
			UiUtils.showLongToast(activity, ResourceUtil
					.getString(activity, R.string.in_context));
		}
	}
}
