/*
 * Click listener with an empty body, so clicks on its view are consumed without any effect.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
	final ActivityNewMsgPlDetail.CommentAdapter owner;

	NoOpClickListener(ActivityNewMsgPlDetail.CommentAdapter owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
	}
}
