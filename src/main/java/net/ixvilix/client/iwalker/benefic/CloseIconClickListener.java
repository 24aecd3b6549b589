/*
 * Click listener that finishes the given ActivityChangeIcon when its view is clicked, closing that
 * screen.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class CloseIconClickListener implements View.OnClickListener {
	final ActivityChangeIcon activity;

	CloseIconClickListener(ActivityChangeIcon activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
