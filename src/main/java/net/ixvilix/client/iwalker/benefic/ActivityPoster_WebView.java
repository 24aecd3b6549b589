/*
 * Opens a campaign overview page in a WebView. initData sets the layout and title, then initViews
 * loads a URL built from the "camid" extra, the user id and the language parameter, and configures
 * the view. The back key walks WebView history before closing, and onDestroyed detaches and
 * destroys the WebView.
 */
package net.ixvilix.client.iwalker.benefic;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.common.ActivityImoreNotHome;
import net.ixvilix.client.iwalker.util.SportDbUtils;

/**
 * 放送站内外链接点击后跳转的页
 * 
 */
public class ActivityPoster_WebView extends ActivityImoreNotHome {

	WebView	webview;

	private TextView	mtonTitle;

	private void initViews() {
		webview = (WebView) findViewById(R.id.posterwebview);
		// The trailing current-time value makes the URL differ on every open, so with
		// LOAD_CACHE_ELSE_NETWORK a copy cached under an earlier URL is not matched for the page
		// itself.
		webview.loadUrl("http://www.donate.example/clientview/camview?id=" + getIntent().getExtras().getString("camid")
				+ "&uid=" + ImoreApp.getUid(ActivityPoster_WebView.this) + SportDbUtils.langParam(this) + "&"
				+ System.currentTimeMillis());
		ActivityImoreHome.HomeWebViewClient hwc = new ActivityImoreHome.HomeWebViewClient();
		webview.setWebViewClient(hwc);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setBlockNetworkImage(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.setHorizontalScrollBarEnabled(false);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		findViewById(R.id.hadback_id).setOnClickListener(new WebViewBackClickListener(this));
	}

	@Override
	protected void onDestroyed() {
		if (webview != null) {
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.webviewcont);
			layout.removeView(webview);
			webview.removeAllViews();
			webview.destroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		showDialog(0);
		// The layout must be set before initViews, because its findViewById calls return null
		// until then.
		setContentView(R.layout.poster_webview);
		mtonTitle = (TextView) findViewById(R.id.commonTitle); // 页面标题设置
		mtonTitle.setText(R.string.huoddetail);
		initViews();
	}

}
