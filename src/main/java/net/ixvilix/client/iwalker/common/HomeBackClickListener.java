/*
 * Click listener that finishes the ActivityImoreHome it was constructed with, closing that screen
 * when the view is tapped.
 */
package net.ixvilix.client.iwalker.common;

import android.view.View;

class HomeBackClickListener implements View.OnClickListener {

	final ActivityImoreHome activity;

	HomeBackClickListener(ActivityImoreHome activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.finish();
	}

}
