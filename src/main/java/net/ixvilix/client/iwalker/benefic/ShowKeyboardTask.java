/*
 * Timer task that forces the soft keyboard open on the activity's send field for a reply started
 * by ReplyClickListener, then toggles forced input display.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {
	final ReplyClickListener task;

	ShowKeyboardTask(ReplyClickListener task) {
		this.task = task;
	}

	public void run() {
		InputMethodManager manager = (InputMethodManager) task.owner.activity
				.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(task.owner.activity.sendEdit, InputMethodManager.SHOW_FORCED);
		manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
}
