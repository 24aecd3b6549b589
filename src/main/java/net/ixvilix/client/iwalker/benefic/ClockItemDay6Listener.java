package net.ixvilix.client.iwalker.benefic;

import android.widget.CompoundButton;

/**
 * Mirrors the day 6 checkbox into order, the alarm being edited. The device changes only when the item is saved.
 */
class ClockItemDay6Listener implements CompoundButton.OnCheckedChangeListener {

	final ActivityImoreJiaSetClockItem clockItemActivity;
	
	ClockItemDay6Listener(ActivityImoreJiaSetClockItem _clockItemActivity) {

		clockItemActivity = _clockItemActivity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		clockItemActivity.order.setDayEnabled(6, isChecked);
	}
}
