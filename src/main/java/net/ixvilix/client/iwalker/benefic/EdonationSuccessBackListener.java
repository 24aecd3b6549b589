/*
 * Leaves the payment success screen for ActivityEdonation. finish() removes the success screen so
 * Back does not show it again.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class EdonationSuccessBackListener implements View.OnClickListener {
	final ActivityEdonation_CCBC_Pay_Success activity;
	EdonationSuccessBackListener(ActivityEdonation_CCBC_Pay_Success activity)
	{
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, ActivityEdonation.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
