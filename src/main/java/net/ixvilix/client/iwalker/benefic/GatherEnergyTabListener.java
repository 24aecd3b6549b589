/*
 * Jumps to MainTabActivity with the "tab" extra set to 4. The gather energy screen is not
 * finished, so it stays on the back stack.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

import net.ixvilix.client.iwalker.benefic.maintab.MainTabActivity;

class GatherEnergyTabListener implements View.OnClickListener {

	final ActivityGatherEnergy activity;
	GatherEnergyTabListener(ActivityGatherEnergy activity)
	{
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("tab", 4);
		intent.setClass(activity, MainTabActivity.class);
		activity.startActivity(intent);
	}

}
