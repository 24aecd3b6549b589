/*
 * Click listener that finishes the photo activity it holds, closing that screen.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final ActivityPhoto activity;

	CloseClickListener(ActivityPhoto activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
