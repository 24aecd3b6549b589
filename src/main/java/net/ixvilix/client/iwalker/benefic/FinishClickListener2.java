package net.ixvilix.client.iwalker.benefic;

import android.view.View;

/**
 * Closes the BigImgView activity when the attached view is clicked.
 */
class FinishClickListener2 implements View.OnClickListener {
	final BigImgView activity;
	
	FinishClickListener2(BigImgView activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
