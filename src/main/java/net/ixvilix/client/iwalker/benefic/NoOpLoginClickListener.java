/*
 * Click listener holding a login activity reference that performs no action when clicked.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class NoOpLoginClickListener implements View.OnClickListener {
	final ActivityCommonLogin activity;
	NoOpLoginClickListener(ActivityCommonLogin activity){
		this.activity = activity;
	}
	public void onClick(View v) {
	}
}
