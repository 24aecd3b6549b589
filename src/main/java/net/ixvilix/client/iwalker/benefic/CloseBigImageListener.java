/*
 * Closes the big-image screen when the bound view is clicked, by calling finish on the activity it
 * was given.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

/**
 * 关闭大图的监听器
 */
class CloseBigImageListener implements View.OnClickListener {
	final ActivitySeeBigImage activity;

	CloseBigImageListener(ActivitySeeBigImage activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
