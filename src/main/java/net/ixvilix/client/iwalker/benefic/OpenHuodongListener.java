/*
 * Click listener that opens ActivityHuodongTopRightDialog with an explicit intent, started from
 * the ActivityCam_Publicview it was given.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class OpenHuodongListener implements View.OnClickListener {
	final ActivityCam_Publicview activity;
	
	OpenHuodongListener(ActivityCam_Publicview activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
        final Intent intent = new Intent(activity, ActivityHuodongTopRightDialog.class);
        activity.startActivity(intent);
	}
}
