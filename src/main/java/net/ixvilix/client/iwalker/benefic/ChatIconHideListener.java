/*
 * Hides the chat icon row half a second after a click by posting itself to the clicked view as a
 * delayed Runnable.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.R;

class ChatIconHideListener implements View.OnClickListener, Runnable {
	final ActivityImore activity;

	ChatIconHideListener(ActivityImore activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		v.postDelayed(this, 500);
	}

	public void run() {
		activity.findViewById(R.id.chat_lin_icon_pl).setVisibility(View.GONE);
	}
}
