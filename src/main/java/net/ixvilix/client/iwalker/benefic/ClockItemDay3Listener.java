package net.ixvilix.client.iwalker.benefic;

import android.widget.CompoundButton;

/**
 * Mirrors the day 3 checkbox into clockSettings. The device changes only when the item is saved.
 */
class ClockItemDay3Listener implements CompoundButton.OnCheckedChangeListener {

	final ActivityImoreJiaSetClockItem clockItemActivity;
	
	ClockItemDay3Listener(ActivityImoreJiaSetClockItem _clockItemActivity) {

		clockItemActivity = _clockItemActivity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		clockItemActivity.clockSettings.setDayEnabled(3, isChecked);
	}
}
