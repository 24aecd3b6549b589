package net.ixvilix.client.iwalker.benefic;

import android.widget.CompoundButton;

/**
 * Mirrors the day 3 checkbox into order, the alarm being edited. The device changes only when the item is saved.
 */
class ClockItemDay3Listener implements CompoundButton.OnCheckedChangeListener {

	final ActivityImoreJiaSetClockItem clockItemActivity;
	
	ClockItemDay3Listener(ActivityImoreJiaSetClockItem _clockItemActivity) {

		clockItemActivity = _clockItemActivity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		clockItemActivity.order.setDayEnabled(3, isChecked);
	}
}
