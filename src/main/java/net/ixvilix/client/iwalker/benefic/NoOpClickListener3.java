/*
 * Another click listener with an empty body, so clicking its view triggers no action at all.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class NoOpClickListener3 implements View.OnClickListener {
	final ActivityNewMsgPlDetail.CommentAdapter owner;

	NoOpClickListener3(ActivityNewMsgPlDetail.CommentAdapter owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
	}
}
