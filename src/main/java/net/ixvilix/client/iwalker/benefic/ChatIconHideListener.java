package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.R;

class ChatIconHideListener implements View.OnClickListener {
	final ActivityImore activity;

	ChatIconHideListener(ActivityImore activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		activity.findViewById(R.id.chat_lin_icon_pl).setVisibility(View.GONE);
	}
}
