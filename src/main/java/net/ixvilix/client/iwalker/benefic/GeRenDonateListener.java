/*
 * Opens ActivityUserDonate from ActivityGeRenCenter on click. The centre screen stays underneath
 * because it is not finished.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class GeRenDonateListener implements View.OnClickListener {
	final ActivityGeRenCenter activity;
	GeRenDonateListener(ActivityGeRenCenter activity)
	{
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, ActivityUserDonate.class);
		activity.startActivity(intent);
	}
}
