/*
 * Handles the comment box's send button in ActivityShuaiKeUid. Non-empty input clears the comment
 * field, hides the comment panel and toggles the soft keyboard. Empty input only shows a toast.
 * The text is not trimmed, so input of only spaces counts as non-empty here.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.UiUtils;

class PlSendClickListener implements View.OnClickListener {

    final ActivityShuaiKeUid owner;

    PlSendClickListener(ActivityShuaiKeUid owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        String mes = owner.messageInput.getText().toString();
        if (!"".equals(mes)) {
            InputMethodManager imm = (InputMethodManager) owner
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            final EditText v2 = (EditText) owner.findViewById(R.id.et_sendmessage_pl);
            v2.setText("");
            owner.findViewById(R.id.nlq_chat_comment_pl).setVisibility(View.GONE);
            // HIDE_NOT_ALWAYS asks the input method to hide unless the keyboard was shown with
            // SHOW_FORCED.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            UiUtils.showLongToast(owner, ResourceUtil.getString(owner, R.string.in_context));
        }
    }
}
