/*
 * Returns from the team ranking to ActivityDegree on click.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

import net.ixvilix.client.iwalker.R;

class DegreeTeamBackListener implements View.OnClickListener {
	final ActivityDegreeTeam activity;

	DegreeTeamBackListener(ActivityDegreeTeam activity)
	{
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		// The background change comes before the switch. finish() then removes the team screen so
		// Back does not return to it.
		activity.extRankView.setBackgroundResource(R.color.rank_click);
		Intent intent = new Intent(activity, ActivityDegree.class);
		activity.startActivity(intent);
		activity.finish();
	}

}
