/*
 * Shows the treasure-box claim page: it loads the address passed in the "turl" extra into a
 * WebView titled with the treasurereceive string. Both the back key and the header back button
 * leave toward the box list instead of stepping through web history. The key path starts
 * ActivityBoxs and then finishes this activity. onDestroyed detaches and destroys the WebView.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.common.ActivityImoreNotHome;

/**
 * 宝箱领取页面
 * 
 */
public class ActivityTreasureReceive extends ActivityImoreNotHome {
	private WebView webView;
	private String url = null;

	@Override
	protected void initData(Bundle savedInstanceState) {
		this.showDialog(0);
		this.setContentView(R.layout.poster_webview);
		// getStringExtra returns null when "turl" is absent. url must be read here, before
		// initViews loads it.
		url = getIntent().getStringExtra("turl");
		this.initViews();
		this.initBackButton();
	}

	/**
	 * Called from initData after setContentView, so every findViewById here resolves against the
	 * poster_webview layout.
	 */
	private void initViews() {
		((TextView) this.findViewById(R.id.commonTitle)).setText(this
				.getResources().getString(R.string.treasurereceive));
		this.webView = (WebView) this.findViewById(R.id.posterwebview);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.loadUrl(url);
		ActivityImoreHome.HomeWebViewClient webViewClient = new ActivityImoreHome.HomeWebViewClient();
		this.webView.setWebViewClient(webViewClient);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setBlockNetworkImage(true);
		this.webView.setHorizontalScrollBarEnabled(false);
		this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Checking for a repeat count of 0 means only the first press acts, so holding the key
		// does not start ActivityBoxs again and again.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(this, ActivityBoxs.class);
			this.startActivity(intent);
			// Finishing keeps this page from staying under the newly started box list.
			this.finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void initBackButton() {
		this.findViewById(R.id.hadback_id).setOnClickListener(
				new TreasureReceiveBoxClickListener(this));
	}

	@Override
	protected void onDestroyed() {
		// The container must exist in the layout. The view is detached before destroy.
		if (this.webView != null) {
			RelativeLayout webViewContainer = (RelativeLayout) this
					.findViewById(R.id.webviewcont);
			webViewContainer.removeView(this.webView);
			this.webView.removeAllViews();
			this.webView.destroy();
		}
	}
}
