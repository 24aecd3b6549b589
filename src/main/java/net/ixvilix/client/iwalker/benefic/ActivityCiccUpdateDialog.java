/*
 * Shows the partner user-info page for the current user in a WebView and closes when the page
 * calls back through the JSInterface2 bridge. Links on the partner host stay inside the WebView,
 * while other links, .apk files and paths starting with /d go to the system as VIEW intents. The
 * back key steps back through the WebView's history before leaving the activity.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.util.JsInterface;
import net.ixvilix.client.iwalker.util.SportDbUtils;
import net.ixvilix.client.iwalker.util.UiUtils;

public class ActivityCiccUpdateDialog extends ActivityImoreHome {
	private WebView webView;
	private JsInterface jsInterface = new JsInterface ();
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_update);
		loadPage();
	}
	
	private void loadPage() {
		webView = (WebView) findViewById(R.id.posterwebview);
		// The URL carries the user id from ImoreApp.getUid and the language parameter from
		// SportDbUtils.langParam.
		webView.loadUrl(new StringBuilder("http://www.walkgiving.example/partner/uinfo/view?usrId=")
				.append(ImoreApp.getUid(this)).append(SportDbUtils.langParam(this))
				.toString());
		webView.getSettings().setJavaScriptEnabled(true);
		// Network images are blocked, so the page's remote images are not loaded.
		webView.getSettings().setBlockNetworkImage(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.addJavascriptInterface(jsInterface, "JSInterface2");

		webView.setWebChromeClient(new UpdateChromeClient());
		webView.setWebViewClient(new UpdateWebViewClient());
	}

	class UpdateSuccessCallback implements JsInterface.JavaFunctionListener {
	
		@Override
		public void onJavaFunction(String jsonstr) {
			UiUtils.showShortToastRes(ActivityCiccUpdateDialog.this,
					R.string.updatesuccess);
			// Runs on any call from the page through the bridge, whatever JSON it passes: it shows
			// the success toast and closes the screen.
			ActivityCiccUpdateDialog.this.finish();
		}
	}
	
	@Override
	protected void onDestroyed() {
		// The WebView is removed from its container before removeAllViews and destroy are called.
		if (webView != null) {
			RelativeLayout localObject = (RelativeLayout) findViewById(R.id.webviewcont);
			localObject.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
		}
	}

	class UpdateChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView paramWebView, String paramString1,
				String paramString2, JsResult paramJsResult) {

			return super.onJsAlert(paramWebView, paramString1, paramString2, 
					paramJsResult);
		}
	}

	class UpdateWebViewClient extends WebViewClient {
		UpdateWebViewClient() {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView paramWebView,
				String paramString) {

			// Always returns true, because this method either hands the URL to another app or
			// loads it here itself.
			if (!shouldLoadInApp(paramString)) {
				Uri localUri = Uri.parse(paramString);
				Intent localIntent = new Intent("android.intent.action.VIEW",
						localUri);
				ActivityCiccUpdateDialog.this.startActivity(localIntent);

			} else {
				paramWebView.loadUrl(paramString);

			}

			return true;
		}

		@Override
		public void onPageFinished(WebView paramWebView, String paramString) {
			super.onPageFinished(paramWebView, paramString);
			// Set again after every finished page, replacing the previous listener.
			ActivityCiccUpdateDialog.this.jsInterface
					.setWvClientClickListener(new UpdateSuccessCallback());
		}

		/**
		 * A link stays in the app only when it is http or https on the partner host, does not end
		 * in .apk and does not start with the /d prefix; links with any other scheme or host open
		 * outside.
		 */
		public boolean shouldLoadInApp(String paramString) {
			boolean flag = true;
			if (paramString.endsWith(".apk")
					|| paramString.startsWith("http://www.walkgiving.example/d")
					|| !isPartnerPage(paramString)) {
				flag = false;
			}
			return flag;
		}

		private boolean isPartnerPage(String paramString) {
			Uri uri = Uri.parse(paramString);
			String scheme = uri.getScheme();
			return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
					&& "www.walkgiving.example".equalsIgnoreCase(uri.getHost());
		}
	}
	
	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		boolean bool = true;
		// Back goes one page back while the WebView has history; otherwise, and for every other
		// key, the superclass decides.
		if ((paramInt == KeyEvent.KEYCODE_BACK) && (this.webView.canGoBack()))
			this.webView.goBack();
		else {
			bool = super.onKeyDown(paramInt, paramKeyEvent);
		}

		return bool;
	}


}
