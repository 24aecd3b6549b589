/*
 * Shows the detail page of either a comment or a feedback entry in a WebView, chosen by the
 * intent's "type" extra. initViews picks the title and URL: "com" loads the comment view with the
 * "comid" extra, and "feedback" loads the feedback view with the "wpid" extra. Any other type sets
 * no title text and loads nothing, but the view is still configured. onDestroyed detaches and
 * destroys the WebView.
 */
package net.ixvilix.client.iwalker.benefic;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.util.SportDbUtils;

/**
 * 评论、意见反馈详情页面所在activity
 */
public class ActivityCom_Webview extends ActivityImoreHome{

	private WebView webView;
	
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
		webView = (WebView)findViewById(R.id.posterwebview) ;
		// The string comparison is written constant-first, so a missing "type" value simply
		// matches neither branch.
		if("com".equals(getIntent().getExtras().getString("type"))){
			title.setText(getResources().getString(R.string.comdetail));
			// Uri.encode escapes the id so characters such as spaces or & cannot break the query
			// string; for example "a b" is sent as "a%20b".
			webView.loadUrl("http://www.app-host.example/clientview/comview?id=" + Uri.encode(getIntent().getExtras().getString("comid")) + SportDbUtils.langParam(this));
		}else if("feedback".equals(getIntent().getExtras().getString("type"))){
			title.setText(getResources().getString(R.string.feedbackdetail));
			webView.loadUrl("http://www.app-host.example/clientview/feedbackview?wpid=" + Uri.encode(getIntent().getExtras().getString("wpid")) + SportDbUtils.langParam(this));
		}
		
		WebViewClient client = new HomeWebViewClient();
		webView.setWebViewClient(client);
		
		// Images fetched over the network are not loaded while this flag is true. JavaScript and
		// DOM storage are enabled for the page's scripts.
		webView.getSettings().setBlockNetworkImage(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}

	@Override
	protected void onDestroyed() {		
		if(webView != null){
			RelativeLayout webViewCont = (RelativeLayout)findViewById(R.id.webviewcont);
			webViewCont.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
		}
	}

	
	
}
