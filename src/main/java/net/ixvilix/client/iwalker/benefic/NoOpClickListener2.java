package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class NoOpClickListener2 implements View.OnClickListener {
	final ActivityNewMsgPlDetail.CommentAdapter owner;

	NoOpClickListener2(ActivityNewMsgPlDetail.CommentAdapter owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
	}
}
