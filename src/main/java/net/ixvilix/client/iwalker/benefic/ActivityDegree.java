/*
 * Shows the level ranking page for the current user in a WebView, with a share button. initData
 * shows the waiting dialog, inflates the layout, binds the views, loads the page and then attaches
 * the share listener. onResumed hides the soft keyboard, and onDestroyed calls the base method and
 * then detaches and destroys the WebView.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.util.SportDbUtils;

/**
 * 等级排行页面的activity
 *
 */
public class ActivityDegree extends ActivityImoreHome{

	private WebView webView;
	private TextView titleView;
	Button shareButton = null;
	@Override
	protected void initData(Bundle savedInstanceState) {
		showDialog(0);
		setContentView(R.layout.degreesort);
		// initViews must run before loadWebPage and initListeners, since both use the fields it
		// assigns.
		initViews();
		loadWebPage();
		initListeners();
	}
	
	/**
	 * 初始化视图组件
	 *
	 */
	private void initViews(){
		titleView = (TextView)findViewById(R.id.commonTitle);
		titleView.setText(R.string.denji);
		shareButton=(Button)findViewById(R.id.btnshare);
		shareButton.setBackgroundResource(R.drawable.main_btn_share);
		webView = (WebView) findViewById(R.id.webview);
	}
	
	/**
	 * 初始化监听器
	 * 
	 */
	private void initListeners(){

		shareButton.setOnClickListener(new DegreeShareListener(this));
	}
	
	
	/**
	 * 加载等级排行网页
	 * 
	 */
	private void loadWebPage(){
		// The user id from ImoreApp.getUid is appended to the query string as-is, followed by the
		// language parameter.
		webView.loadUrl("http://www.app-host.example/webmobile/ranking?uid="+ImoreApp.getUid(this)+SportDbUtils.langParam(this));
		WebViewClient client = new HomeWebViewClient();
		webView.setWebViewClient(client);
		
		webView.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes every load fetch from the network, so the ranking is never served
		// from the cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}
	

	@Override
	protected void onResumed() {
		// 隐藏键盘
		View currentView = getWindow().peekDecorView();
		if(currentView != null){
			InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
		}
	}

	/**
	 *  Activity 销毁的时候调用方法
	 */
	@Override
	protected void onDestroyed() {
		// Unlike the other web screens here, this calls the base onDestroyed before releasing the
		// WebView.
		super.onDestroyed();
		if(webView != null){
			RelativeLayout webViewCont = (RelativeLayout)findViewById(R.id.webviewcont);
			webViewCont.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
		}
	}

	

}
