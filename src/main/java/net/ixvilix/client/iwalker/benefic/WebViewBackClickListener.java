/*
 * Binds the back control of ActivityPoster_WebView to its webview field, which must be set before
 * a click arrives.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

/**
 * posterWeb 的OnClickListener 
 */
class WebViewBackClickListener implements View.OnClickListener {

	final ActivityPoster_WebView posterWeb;

	/**
	 * 创建实例。
	 * @param activityPoster_WebView
	 */
	WebViewBackClickListener(ActivityPoster_WebView activityPoster_WebView) {
		this.posterWeb = activityPoster_WebView;
	}

	/*
	 * 逻辑: 1,如果网页可以返回, 则返回到上一页面.反之则直接 finish() Activity
	 */
	@Override
	public void onClick(View v) {
		if (posterWeb.webview.canGoBack()) {
			posterWeb.webview.goBack();
		} else {
			posterWeb.finish();
		}
	}
}
