/*
 * Shows a frequently-asked-questions page inside a WebView. initData shows the waiting dialog,
 * inflates the layout and calls initViews, which sets the title, loads the page URL with the
 * language parameter appended and configures the view. The back key first walks the WebView's own
 * history before the activity handles it, and onDestroyed detaches and destroys the WebView.
 */
package net.ixvilix.client.iwalker.benefic;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.util.SportDbUtils;

/**
 * 常见问题页面所在的Activity
 */
public class ActivityCjwt extends ActivityImoreHome {

	
	/**
	 * Assigned in initViews, read by onKeyDown for back navigation, and released in onDestroyed.
	 */
	private WebView posterWebView;
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		showDialog(0);
		setContentView(R.layout.poster_webview);
		initViews();
	}

	/**
	 * 初始化视图组件
	 *
	 */
	private void initViews(){
		TextView title = (TextView)findViewById(R.id.commonTitle);
		title.setText(getResources().getString(R.string.cjwt));
		posterWebView = (WebView)findViewById(R.id.posterwebview) ;

		String urlString = "http://www.app-host.example/clientview/faq/usrlook?a=1" + SportDbUtils.langParam(this);
		posterWebView.loadUrl(urlString);
		
		WebViewClient client = new HomeWebViewClient();
		posterWebView.setWebViewClient(client);
		
		posterWebView.getSettings().setBlockNetworkImage(true);
		posterWebView.getSettings().setJavaScriptEnabled(true);
		posterWebView.getSettings().setDomStorageEnabled(true);
		posterWebView.setHorizontalScrollBarEnabled(false);
		posterWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
	}

	@Override
	protected void onDestroyed() {		
		// Skips cleanup when initViews never assigned the field.
		if(posterWebView != null){
			RelativeLayout layout = (RelativeLayout)findViewById(R.id.webviewcont);
			// The WebView is taken out of its container before destroy() so the layout no longer
			// references it.
			layout.removeView(posterWebView);
			posterWebView.removeAllViews();			
			posterWebView.destroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rtnValue;
		// Back goes to the previous page while the WebView has history; only when it cannot go
		// back does the base class handle the key.
		if(keyCode == KeyEvent.KEYCODE_BACK && posterWebView.canGoBack()){
			posterWebView.goBack();
			rtnValue = true;
		} else {
			rtnValue = super.onKeyDown(keyCode, event);
		}
		return rtnValue;
	}

	
	
}
