package net.ixvilix.client.iwalker.benefic;

import java.util.TimerTask;

import net.ixvilix.client.iwalker.util.PrefUtil;

/**
 * Runs 20 s after a feed sync starts. If the sync has not finished by then ("newtimeout" for mode
 * 1, "oldtimeout" for mode 2 still set), it closes the indicator as the sync would have.
 */
class TimeoutTask extends TimerTask {
	final ActivityShuaiKe activity;
	private final int mode;

	TimeoutTask(ActivityShuaiKe activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	public void run() {
		if (mode == 1 && PrefUtil.getBoolean(activity, "newtimeout", false)) {
			activity.onLoadMoreDone();
		} else if (mode == 2 && PrefUtil.getBoolean(activity, "oldtimeout", false)) {
			activity.onLoadNewDone();
		}
	}
}
