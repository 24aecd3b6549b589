/*
 * Handles the reply box's send button. A non-empty trimmed reply clears the reply field, hides the
 * reply panel and its icon row, hides the keyboard, saves the comment through the activity,
 * refreshes one feed row and starts NlqCommentSyncTask. Blank input only clears the field and
 * shows a toast. Every reply target comes from the activity's replyInfo map, read as strings under
 * the SkPlId, SkPlUsrId and SkId keys.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.UiUtils;

class HfSendClickListener implements View.OnClickListener {

    final ActivityShuaiKe.LinkSpan owner;

    HfSendClickListener(ActivityShuaiKe.LinkSpan owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Trimming makes input of only spaces count as empty, so it takes the toast branch.
        String mes=owner.activity.commentInput.getText().toString().trim();
        if(!"".equals(mes)){
        InputMethodManager immhf = (InputMethodManager) owner.activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        EditText vhf = (EditText) owner.activity.findViewById(R.id.et_sendmessage_hf);
        vhf.setText("");
        owner.activity.findViewById(R.id.nlq_chat_comment_hf).setVisibility(View.GONE);
        owner.activity.findViewById(R.id.chat_lin_icon_hf).setVisibility(View.GONE);
        // The keyboard is hidden using the reply EditText's window token, so the field must be
        // looked up first.
        immhf.hideSoftInputFromWindow(vhf.getWindowToken(), 0);

        // The reply is stored locally first; the sync task updates that row by its new id.
        String key = owner.activity.saveComment(mes, owner.activity.replyType, (String) owner.activity.replyInfo
                .get("SkPlId"), (String) owner.activity.replyInfo.get("SkPlUsrId"),
                (String) owner.activity.replyInfo.get("SkId"));
        // The adapter's lastPosition picks which row to refresh, and the same position goes to the
        // sync task as its last, string-typed argument.
        owner.activity.feedAdapter.refreshItemComments(owner.activity.feedAdapter.lastPosition, (String) owner.activity.replyInfo.get("SkId"));

        // The key from saveComment is the fifth argument, and SkId appears twice, in the fourth
        // and sixth places.
        new app.task.NlqCommentSyncTask(owner.activity).execute(mes, owner.activity.replyType,
                (String) owner.activity.replyInfo.get("SkPlId"), (String) owner.activity.replyInfo
                .get("SkId"), key, (String) owner.activity.replyInfo.get("SkId"),owner.activity.feedAdapter.lastPosition+"");
    }else{
        EditText vhf = (EditText) owner.activity.findViewById(R.id.et_sendmessage_hf);
        vhf.setText("");
        UiUtils.showLongToast(owner.activity,ResourceUtil.getString(owner.activity,R.string.in_context));
    }
    }
}
