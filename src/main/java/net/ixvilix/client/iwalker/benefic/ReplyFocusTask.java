package net.ixvilix.client.iwalker.benefic;

import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * Brings up the keyboard for the feed's open comment or reply box (commentInput), 300 ms after the
 * box is shown (the feed's ShowKeyboardTask / ShowSubReplyKeyboardTask).
 */
class ReplyFocusTask extends TimerTask {
	final ActivityShuaiKe activity;

	ReplyFocusTask(ActivityShuaiKe.LinkSpan owner) {
		this(owner.activity);
	}

	ReplyFocusTask(ActivityShuaiKe activity) {
		this.activity = activity;
	}

	public void run() {
		InputMethodManager manager = (InputMethodManager) activity
				.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(activity.commentInput, InputMethodManager.SHOW_FORCED);
		manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
}
