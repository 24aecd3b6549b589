package net.ixvilix.client.iwalker.benefic;

import android.widget.CompoundButton;

/**
 * Mirrors the day 4 checkbox into order, the alarm being edited. The device changes only when the item is saved.
 */
class ClockItemDay4Listener implements CompoundButton.OnCheckedChangeListener {

	final ActivityImoreJiaSetClockItem clockItemActivity;
	
	ClockItemDay4Listener(ActivityImoreJiaSetClockItem _clockItemActivity) {

		clockItemActivity = _clockItemActivity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		clockItemActivity.order.setDayEnabled(4, isChecked);
	}
}
