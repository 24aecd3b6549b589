package net.ixvilix.client.iwalker.benefic;

import android.view.View;

/**
 * Closes the big-image screen (ActivitySeeBigImage) when the attached view is clicked.
 */
class FinishClickListener2 implements View.OnClickListener {
	final ActivitySeeBigImage activity;
	
	FinishClickListener2(ActivitySeeBigImage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
