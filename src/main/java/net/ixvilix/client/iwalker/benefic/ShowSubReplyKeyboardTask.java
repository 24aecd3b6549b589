/*
 * Timer task for the sub-reply flow that forces the soft keyboard open on the activity's send
 * field, using the same two input manager calls as ShowKeyboardTask.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowSubReplyKeyboardTask extends TimerTask {
	final ActivityNewMsgPlDetail.UrlClickSpan owner;

	ShowSubReplyKeyboardTask(ActivityNewMsgPlDetail.UrlClickSpan owner) {
		this.owner = owner;
	}

	public void run() {
		InputMethodManager manager = (InputMethodManager) owner.activity
				.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(owner.activity.sendEdit, InputMethodManager.SHOW_FORCED);
		manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
}
