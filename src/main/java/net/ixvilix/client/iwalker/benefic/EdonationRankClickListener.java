/*
 * Opens ActivityEprorank from ActivityEdonation on click, with no extras. The donation screen
 * stays underneath because it is not finished.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class EdonationRankClickListener implements View.OnClickListener {
	final ActivityEdonation activity;
	EdonationRankClickListener(ActivityEdonation activity)
	{
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, ActivityEprorank.class);
		activity.startActivity(intent);
	}
}
