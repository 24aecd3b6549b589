/*
 * Shows a donation ranking web page for the current user id and language in a WebView. Back walks
 * the web history, and a separate back button uses EprorankBackListener. The WebView is detached
 * and destroyed when the activity is torn down.
 */
package net.ixvilix.client.iwalker.benefic;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.common.ActivityImoreNotHome;
import net.ixvilix.client.iwalker.util.NetworkUtils;
import net.ixvilix.client.iwalker.util.SportDbUtils;

public class ActivityEprorank extends ActivityImoreNotHome {

	WebView webView;

	@Override
	protected void initData(Bundle savedInstanceState) {
		showDialog(0);
		setContentView(R.layout.poster_webview);

		initWebView();

		bindBackButton();
	}

	private void initWebView() {

		((TextView) findViewById(R.id.commonTitle)).setText(R.string.edonation);

		webView = (WebView) findViewById(R.id.posterwebview);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// The page URL carries the user id from ImoreApp.getUid and the device language parameter.
		webView.loadUrl("http://www.donation-portal.example/webmobile/donationstotal?uid="
				+ ImoreApp.getUid(this) + SportDbUtils.langParam(ActivityEprorank.this));
		ActivityImoreHome.HomeWebViewClient homeWebViewClient = new ActivityImoreHome.HomeWebViewClient();

		webView.setWebViewClient(homeWebViewClient);

		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setBlockNetworkImage(true);
		webView.setHorizontalScrollBarEnabled(false);

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

	}

	private void bindBackButton() {

		findViewById(R.id.hadback_id).setOnClickListener(new EprorankBackListener(this));
	}

	// 监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first goes back in the page history; with no network it closes the screen instead,
		// and with no history it uses the default behavior.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {

			if (!NetworkUtils.isNetworkAvailable(ActivityEprorank.this)) {

				ActivityEprorank.this.finish();

			} else {
				webView.goBack();
			}

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroyed() {
		if (webView != null) {
			// The WebView is removed from webviewcont before destroy so the layout holds no
			// destroyed child.
			RelativeLayout mWebViewLayout = (RelativeLayout) findViewById(R.id.webviewcont);
			mWebViewLayout.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
		}
	}
}
