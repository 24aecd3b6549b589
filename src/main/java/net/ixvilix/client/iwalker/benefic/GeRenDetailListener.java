/*
 * Opens ActivityUserenDetail from ActivityGeRenCenter on click. The centre screen stays on the
 * back stack because it is not finished.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class GeRenDetailListener implements View.OnClickListener {
	final ActivityGeRenCenter activity;
	GeRenDetailListener(ActivityGeRenCenter activity)
	{
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, ActivityUserenDetail.class);
		activity.startActivity(intent);
	}
}
