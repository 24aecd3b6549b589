/*
 * Sends a sub-reply: non-blank text is stored locally against the pingData ids, the list
 * refreshes, the input row and icons hide, and a sync task uploads it; blank text clears the field
 * and shows a toast.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.UiUtils;

class SubReplySendClickListener implements View.OnClickListener {
	final ActivityNewMsgPlDetail.UrlClickSpan owner;

	SubReplySendClickListener(ActivityNewMsgPlDetail.UrlClickSpan owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		final String sign = owner.activity.sendEdit.getText().toString().trim();
		if (!"".equals(sign)) {
			InputMethodManager manager = (InputMethodManager) owner.activity
					.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
			EditText edit = (EditText) owner.activity
					.findViewById(R.id.et_sendmessage_hf);
			edit.setText("");
			owner.activity.findViewById(R.id.nlq_chat_comment_hf).setVisibility(
					View.GONE);
			manager.hideSoftInputFromWindow(edit.getWindowToken(), 0);

			// SkPlId, SkPlUsrId and SkId are read from pingData, which must be filled before this
			// click; the insert returns the local id.
			final String _id = owner.activity.insertComment(sign, owner.activity.replyType,
					(String) owner.activity.pingData.get("SkPlId"), (String) owner.activity.pingData.get("SkPlUsrId"), (String) owner.activity.pingData.get("SkId"));
			owner.activity.refreshList();
			owner.activity.findViewById(R.id.chat_lin_icon_hf).setVisibility(
					View.GONE);
			// The sync task gets the text, the reply type, SkPlId and SkId, but not SkPlUsrId,
			// followed by the local id from the insert.
			new app.task.NlqCommentSyncTask(owner.activity)
					.execute(new String[] { sign, owner.activity.replyType, (String) owner.activity.pingData.get("SkPlId"),
							(String) owner.activity.pingData.get("SkId"), _id });

		} else {
			EditText edit = (EditText) owner.activity
					.findViewById(R.id.et_sendmessage_hf);
			edit.setText("");
			UiUtils.showLongToast(owner.activity, ResourceUtil.getString(
					owner.activity, R.string.in_context));
		}
	}
}
