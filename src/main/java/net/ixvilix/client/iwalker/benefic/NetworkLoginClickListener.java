package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.NetworkUtils;
import net.ixvilix.client.iwalker.util.UiUtils;

class NetworkLoginClickListener implements View.OnClickListener {
	final ActivityCommonLogin activity;
	NetworkLoginClickListener(ActivityCommonLogin activity) {
		this.activity = activity;
	}

	/**
	 * Sina Weibo login is only tried when a network is available. Otherwise a short toast says the
	 * network is unavailable.
	 */
	public void onClick(View view) {
		if (NetworkUtils.isNetworkAvailable(activity))
			activity.weiboAuth.authorize(activity, activity.new WeiboAuthListener());
		else
			UiUtils.showShortToastRes(activity, R.string.err_net_notAvailable);
	}
}
