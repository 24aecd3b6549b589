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
		manager.showSoftInput(owner.activity.sendEdit, 2);
		manager.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
}
