/*
 * Shows the user's prize-draw results: it loads the address in the "strUrl" extra into a WebView
 * with JavaScript on and registers a JsInterface bridge under the name "JSInterface2". When a page
 * finishes loading, JsPageClient gives the bridge a PrizeCamListener. That listener opens
 * ActivityPrize with the string it receives, passed as "cam_id". onDestroyed detaches and destroys
 * the WebView.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.util.JsInterface;

/**
 * 我的中彩情况
 * 
 * 
 */
public class ActivityWin_WebView extends ActivityImoreHome {
	private WebView webView;
	private TextView titleView;
	/**
	 * The object registered with the WebView is the same one that receives the listener in
	 * JsPageClient.
	 */
	private JsInterface jsInterface = new JsInterface();

	@Override
	protected void initData(Bundle savedInstanceState) {
		this.setContentView(R.layout.poster_webview);
		titleView = (TextView) this.findViewById(R.id.commonTitle);
		titleView.setText(R.string.getwin);
		this.initWebView();
	}

	private void initWebView() {
		Bundle bundle = getIntent().getExtras();
		// getString returns null when "strUrl" is absent.
		String strUrl = bundle.getString("strUrl");
		this.webView = (WebView) this.findViewById(R.id.posterwebview);
		this.webView.loadUrl(strUrl);
		this.webView.getSettings().setJavaScriptEnabled(true);
		// "JSInterface2" is the name that page scripts use to reach jsInterface.
		this.webView.addJavascriptInterface(jsInterface, "JSInterface2");
		this.webView.setWebViewClient(new JsPageClient());
		this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}

	/**
	 * 退出该Activity时释放WebView
	 */
	@Override
	protected void onDestroyed() {
		if (this.webView != null) {
			RelativeLayout webViewContainer = (RelativeLayout) this
					.findViewById(R.id.webviewcont);
			webViewContainer.removeView(this.webView);
			this.webView.removeAllViews();
			this.webView.destroy();
		}
	}

	class JsPageClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView webview, String url) {
			// A new PrizeCamListener is set after every finished page, replacing the previous one.
			super.onPageFinished(webview, url);
			jsInterface
					.setWvClientClickListener(new PrizeCamListener());
		}
	}

	class PrizeCamListener implements JsInterface.JavaFunctionListener {
		@Override
		public void onJavaFunction(String s) {
			// The received string is passed on unchanged as the "cam_id" extra.
			Intent intent = new Intent();
			intent.putExtra("cam_id", s);
			intent.setClass(ActivityWin_WebView.this,
					ActivityPrize.class);
			ActivityWin_WebView.this.startActivity(intent);
		}
	};
}
