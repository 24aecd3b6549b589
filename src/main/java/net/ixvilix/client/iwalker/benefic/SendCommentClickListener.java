/*
 * Sends a new comment from the input field: non-blank text is stored locally, the list refreshes,
 * the input is cleared and hidden, then a sync task uploads it; blank text only clears the field
 * and shows a toast.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.UiUtils;

class SendCommentClickListener implements View.OnClickListener {
	final ActivityNewMsgPlDetail activity;

	SendCommentClickListener(ActivityNewMsgPlDetail activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// The text is trimmed, so input made only of spaces counts as empty.
		String sign = activity.sendEdit.getText().toString().trim();
		if (!"".equals(sign)) {
			InputMethodManager manager = (InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
			EditText edit = (EditText) activity
					.findViewById(R.id.et_sendmessage_pl);
			edit.setText("");
			activity.findViewById(R.id.nlq_chat_comment_pl)
					.setVisibility(View.GONE);

			// Reply type and target come from the activity, as set by ReplyClickListener; the
			// returned local id becomes the sync task's fifth argument.
			String _id = activity.insertComment(sign, activity.replyType, activity.replyTarget, "", "");

			activity.refreshList();

			activity.findViewById(R.id.chat_lin_icon_pl).setVisibility(
					View.GONE);
			manager.hideSoftInputFromWindow(edit.getWindowToken(), 0);

			new app.task.NlqCommentSyncTask(activity)
					.execute(new String[] { sign, activity.replyType, activity.replyTarget, "", _id });

		} else {
			EditText edit = (EditText) activity
					.findViewById(R.id.et_sendmessage_pl);
			edit.setText("");
			UiUtils.showLongToast(activity, ResourceUtil
					.getString(activity, R.string.in_context));
		}
	}
}
