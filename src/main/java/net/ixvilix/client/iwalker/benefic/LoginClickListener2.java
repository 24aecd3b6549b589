/*
 * Click listener for an ActivityCommonLogin button that starts the activity's QQ login only when a
 * network is available, and otherwise shows a short toast saying the network is unavailable.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.NetworkUtils;
import net.ixvilix.client.iwalker.util.UiUtils;

class LoginClickListener2 implements View.OnClickListener {
	final ActivityCommonLogin activity;
	LoginClickListener2(ActivityCommonLogin activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		if (NetworkUtils.isNetworkAvailable(activity))
			activity.loginWithQq();
		else
			UiUtils.showShortToastRes(activity, R.string.err_net_notAvailable);
	}
}
