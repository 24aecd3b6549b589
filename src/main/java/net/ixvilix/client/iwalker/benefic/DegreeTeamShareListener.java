/*
 * Shares the team ranking screen. Each click takes a fresh screenshot of ActivityDegreeTeam and
 * passes its path, with the share_teampaihang caption, to ShareUtil2, so the shared image matches
 * what is on screen at that moment.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ScreenshotHelper;
import net.ixvilix.client.iwalker.util.ShareUtil2;

class DegreeTeamShareListener implements View.OnClickListener {
	final ActivityDegreeTeam activity;
	DegreeTeamShareListener(ActivityDegreeTeam activity)
	{
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		ScreenshotHelper helper = new ScreenshotHelper();	
		String path = helper.captureScreen(activity);
		ShareUtil2.share(false, null, activity, path,
				activity.getString(R.string.share_teampaihang));
	}

}
