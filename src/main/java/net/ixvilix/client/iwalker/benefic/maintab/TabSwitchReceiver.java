/*
 * Broadcast receiver for MainTabActivity: the ActivityAboutMore and ActivityShuaiKe actions
 * refresh the tab badges, and TAB_MTABHOST selects tab 3.
 */
package net.ixvilix.client.iwalker.benefic.maintab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TabSwitchReceiver extends BroadcastReceiver {
	final MainTabActivity tabActivity;

	TabSwitchReceiver(MainTabActivity tabActivity) {
		this.tabActivity = tabActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("net.ixvilix.client.iwalker.benefic.ActivityAboutMore") ||
				intent.getAction().equals("net.ixvilix.client.iwalker.benefic.ActivityShuaiKe")) {
			tabActivity.refreshBadges();
		}
		if (intent.getAction().equals("TAB_MTABHOST")){
			// Index 3 is the fourth tab added, the ActivityFriendly tab.
			tabActivity.tabHost.setCurrentTab(3);
		}
	}
}
