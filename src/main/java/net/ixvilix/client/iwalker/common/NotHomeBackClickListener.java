/*
 * Click listener that finishes the ActivityImoreNotHome given at construction whenever the view is
 * tapped.
 */
package net.ixvilix.client.iwalker.common;

import android.view.View;

class NotHomeBackClickListener implements View.OnClickListener {

	final ActivityImoreNotHome activity;

	NotHomeBackClickListener(ActivityImoreNotHome activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.finish();
	}


}
