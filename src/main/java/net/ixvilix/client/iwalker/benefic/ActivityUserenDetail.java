/*
 * Shows the current user's energy detail page from the server in a WebView titled usrendetail. The
 * address is built from the uid and the language parameter. initData sets the layout, then the
 * title, then the WebView, in that order, and onDestroyed releases the WebView when the activity
 * ends.
 */
package net.ixvilix.client.iwalker.benefic;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.util.SportDbUtils;

/**
 * 能量明细
 * 
 * 
 */
public class ActivityUserenDetail extends ActivityImoreHome {

	private WebView webView;
	private TextView titleView;

	@Override
	protected void initData(Bundle savedInstanceState) {
		this.showDialog(0);
		this.setContentView(R.layout.poster_webview);
		titleView = (TextView) findViewById(R.id.commonTitle);
		titleView.setText(R.string.usrendetail);
		// The WebView is looked up here, so this call must come after setContentView.
		this.initWebView();
	}

	private void initWebView() {
		this.webView = (WebView) this.findViewById(R.id.posterwebview);
		// The address is the fixed path plus "?uid=", the current uid and the langParam suffix.
		// For uid 7 it reads ".../userenergydetail?uid=7" followed by that suffix.
		this.webView.loadUrl("http://www.walkcharity.example/clientview/userenergydetail?uid="
				+ ImoreApp.getUid(this) + SportDbUtils.langParam(this));
		ActivityImoreHome.HomeWebViewClient webViewClient = new ActivityImoreHome.HomeWebViewClient();
		this.webView.setWebViewClient(webViewClient);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setBlockNetworkImage(true);
		this.webView.setHorizontalScrollBarEnabled(false);
		this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}

	/**
	 * 退出该Activity时释放WebView
	 */
	@Override
	protected void onDestroyed() {
		// The null check covers a teardown before initWebView ran. The view is detached from
		// webviewcont before removeAllViews and destroy.
		if (this.webView != null) {
			RelativeLayout webViewContainer = (RelativeLayout) this
					.findViewById(R.id.webviewcont);
			webViewContainer.removeView(this.webView);
			this.webView.removeAllViews();
			this.webView.destroy();
		}
	}
}
