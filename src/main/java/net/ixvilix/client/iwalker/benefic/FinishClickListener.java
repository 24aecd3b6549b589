/*
 * Click listener that finishes the message list activity it holds, closing that screen.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final ActivityNewMsgPlList activity;

	FinishClickListener(ActivityNewMsgPlList activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
