/*
 * Handles the back control of the ranking web page. With network and web history, it steps the
 * WebView back one page; otherwise it closes ActivityEprorank.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import net.ixvilix.client.iwalker.util.NetworkUtils;

class EprorankBackListener implements View.OnClickListener {
	final ActivityEprorank activity;
	EprorankBackListener(ActivityEprorank activity)
	{
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		// 判断网络是否可用
		if (NetworkUtils.isNetworkAvailable(activity)) {
			if (activity.webView.canGoBack()) {
				activity.webView.goBack();// goBack()表示返回WebView的上一页面
			} else
				activity.finish();
		} else {
			activity.finish();
		}
	}
}
