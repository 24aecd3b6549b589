/*
 * Opens ActivityStrategy from the energy record screen. The intent is built on the application
 * context but started through the activity itself.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class EnergyRecordStrategyListener implements View.OnClickListener {
	final ActivityEnergyRecord activity;

	EnergyRecordStrategyListener(
			ActivityEnergyRecord activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity.getApplicationContext(),
				ActivityStrategy.class);
		activity.startActivity(intent);
	}
}
