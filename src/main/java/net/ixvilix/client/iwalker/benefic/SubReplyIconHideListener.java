package net.ixvilix.client.iwalker.benefic;

import android.app.Activity;
import android.view.View;

import net.ixvilix.client.iwalker.R;

class SubReplyIconHideListener implements View.OnClickListener {
	final Activity activity;

	SubReplyIconHideListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		try {
			Thread.sleep(500);
		} catch (InterruptedException ie) {
			ie.printStackTrace();
		}
		activity.findViewById(R.id.chat_lin_icon_hf).setVisibility(
				View.GONE);
	}
}
