/*
 * Hides the sub-reply icon row 500 ms after a click by posting itself to the clicked view's queue
 * as the Runnable.
 */
package net.ixvilix.client.iwalker.benefic;

import android.app.Activity;
import android.view.View;

import net.ixvilix.client.iwalker.R;

class SubReplyIconHideListener implements View.OnClickListener, Runnable {
	final Activity activity;

	SubReplyIconHideListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		v.postDelayed(this, 500);
	}

	public void run() {
		activity.findViewById(R.id.chat_lin_icon_hf).setVisibility(
				View.GONE);
	}
}
