/*
 * Shows a plan's web page in an embedded WebView, loaded from the "wpid" extra plus a language
 * parameter, with JavaScript on and network images blocked, and tears the WebView down when the
 * activity is destroyed.
 */
package net.ixvilix.client.iwalker.benefic;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.SportDbUtils;

public class ActivityProInfo_Webview extends ActivityImoreHome {
	private WebView webView; // 内嵌Webview

	@Override
	protected void initData(Bundle savedInstanceState) {
		showDialog(0);
		setContentView(R.layout.poster_webview);
		 setupWebView();
	}

	private void setupWebView() {
		((TextView)this.findViewById(R.id.commonTitle)).setText(ResourceUtil.getString(ActivityProInfo_Webview.this, R.string.orgdetail));
		this.webView = (WebView)this.findViewById(R.id.posterwebview);

		// getExtras() must not be null; the wpid value goes straight into the page URL.
		Bundle extras = getIntent().getExtras();
		String wpid = extras.getString("wpid");
		this.webView.loadUrl("http://www.walkportal.example/clientview/wproview?id=" + wpid + SportDbUtils.langParam( this ));
		WebViewClient webViewClient = new HomeWebViewClient();
		this.webView.setWebViewClient(webViewClient);
		WebSettings webSettings = webView.getSettings();
		
		// 允许javascript函数调用
		webSettings.setJavaScriptEnabled(true);
	
		// 阻止加载网络图片
		webSettings.setBlockNetworkImage(true);
		webView.setHorizontalScrollBarEnabled(false);// 滚动条设置不显示
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}

	@Override
	protected void onDestroyed() {
		// The WebView is removed from its RelativeLayout parent before removeAllViews and destroy.
		if(webView!=null){
			((RelativeLayout)findViewById(R.id.webviewcont)).removeView(webView);
			webView.removeAllViews();
			webView.destroy();
		}
		
	}
}
