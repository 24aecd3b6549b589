/*
 * Opens ActivityPoster_WebView for the activity's campaign and passes campaignId under the "camid"
 * extra. The value is read at click time, so later changes to campaignId are seen.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class EdonationPosterClickListener implements View.OnClickListener {
	final ActivityEdonation activity;
	EdonationPosterClickListener(ActivityEdonation activity)
	{
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("camid", activity.campaignId);
		intent.setClass(activity, ActivityPoster_WebView.class);
		activity.startActivity(intent);
	}
}
