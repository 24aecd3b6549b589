/*
 * Shows the message page for the pid intent extra in a WebView titled with the promsg string, with
 * JavaScript on and network images blocked, and detaches and destroys that WebView when the screen
 * is torn down.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.util.SportDbUtils;

public class ActivityNewMsg extends ActivityImoreHome{
	private WebView webView;
	private TextView titleView;
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		showDialog(0);
		setContentView(R.layout.poster_webview);
		// 初始化控件等
		this.titleView = (TextView) findViewById(R.id.commonTitle);
		this.titleView.setText(R.string.promsg);
		this.initWebView();

	}

	private void initWebView(){
		// The URL joins the pid extra with the SportDbUtils.langParam suffix; a missing extra puts
		// the text null into the query.
		Intent it = this.getIntent();
		this.webView = (WebView) this.findViewById(R.id.posterwebview);
		this.webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		
		//传入拿到的pid 来完成webview的load
		webView.loadUrl("http://www.charity.example/clientview/newmsgview?pid="+it.getStringExtra("pid")+SportDbUtils.langParam(this));
		
		HomeWebViewClient webViewClient = new HomeWebViewClient();
		this.webView.setWebViewClient(webViewClient);
		WebSettings s = this.webView.getSettings();
		s.setBlockNetworkImage(true);
		s.setJavaScriptEnabled(true);
		this.webView.setHorizontalScrollBarEnabled(false);//水平方向滚动条隐藏
		
	}
	
	/**
	 * Here the webviewcont container is cast to RelativeLayout, so the cast must match that view's
	 * type in the poster_webview layout.
	 */
	@Override
	protected void onDestroyed() {
		// 释放WebView
		if(webView !=  null){
			((RelativeLayout)this.findViewById(R.id.webviewcont)).removeView(webView);
			webView.removeAllViews();
			webView.destroy();
		}			
	}

}
