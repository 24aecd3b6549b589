/*
 * Saves the alarm being edited. With no day enabled it only shows the setalarmcycle toast.
 * Otherwise it copies the cached hour and minute into order, switches the alarm on and starts
 * SaveClockItemTask.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.PrefUtil;
import net.ixvilix.client.iwalker.util.UiUtils;

/**
 * save the clock item info
 */
class SaveClockItemListener implements View.OnClickListener {

	final ActivityImoreJiaSetClockItem clockItemActivity;
	
	SaveClockItemListener(ActivityImoreJiaSetClockItem _clockItemActivity) {

		clockItemActivity = _clockItemActivity;
	}
	
	@Override
	public void onClick(View view) {

		Boolean result = false;
		
		// result becomes true if any of the seven days, 0 to 6, is enabled in order.
		for (int i = 0; i < 7; i++)
			result = result || clockItemActivity.order.isDayEnabled(i);
		
		if (!result)
			UiUtils.showLongToast(clockItemActivity, clockItemActivity.getResources().getString(R.string.setalarmcycle));
		
		else {
			
			// The time comes from the imonzh and imonzm preferences for this uid, defaulting to 0,
			// and not from the text of nzval.
			clockItemActivity.order.setHour(PrefUtil.getInt(clockItemActivity, "imonzh" + clockItemActivity.uid, 0));
			clockItemActivity.order.setMinute(PrefUtil.getInt(clockItemActivity, "imonzm" + clockItemActivity.uid, 0));
			// A saved alarm is always switched on, whatever its state was before.
			clockItemActivity.order.setEnabled(true);
			
			new SaveClockItemTask(this, clockItemActivity, R.string.communicating).execute(new Void[0]);
		}
	}
}
