/*
 * Shows a project's enerank2 page in a WebView with share and close buttons. initData sets the
 * layout and title and calls initViews. initViews builds the URL from the "wpid" extra, the user
 * id and the language parameter, loads it, and wires both buttons to listeners that receive this
 * activity. onDestroyed detaches and destroys the WebView.
 */
package net.ixvilix.client.iwalker.benefic;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.common.ActivityImoreNotHome;
import net.ixvilix.client.iwalker.util.SportDbUtils;

/**
 * 首页链接点击后跳转的页
 * 
 */
public class ActivityProDonate extends ActivityImoreNotHome {
	// 定义webview
	private WebView				webview;
	// 标题
	private TextView			mtonTitle;

	private void initViews() {
		webview = (WebView) findViewById(R.id.posterwebview);
		// A missing "wpid" extra is joined into the URL as the text "null".
		String url = "http://www.donate.example/clientview/enerank2?wpid="
				+ getIntent().getStringExtra("wpid") + "&uid=" + ImoreApp.getUid(ActivityProDonate.this) + SportDbUtils.langParam(this);
		webview.loadUrl(url);
		ActivityImoreHome.HomeWebViewClient hwc = new ActivityImoreHome.HomeWebViewClient();
		webview.setWebViewClient(hwc);
		webview.getSettings().setBlockNetworkImage(true);//加载网页之前关闭加载图片
		//打开js支持
		webview.getSettings().setJavaScriptEnabled(true);
		
		webview.setHorizontalScrollBarEnabled(false);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		Button btn = (Button)findViewById(R.id.btnshare);
		btn.setBackgroundResource(R.drawable.main_btn_share);
		btn.setOnClickListener(new ProDonateShareClickListener(this));
		findViewById(R.id.hadback_id).setOnClickListener(new ProDonateCloseClickListener(this));
	}

	@Override
	protected void onDestroyed() {
		// Removing the WebView from webviewcont before destroy() keeps the layout from holding a
		// destroyed view.
		if (webview != null) {
			RelativeLayout layout = (RelativeLayout)findViewById(R.id.webviewcont);
			layout.removeView(webview);
			webview.removeAllViews();
			webview.destroy();
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		showDialog(0);
		setContentView(R.layout.pro_webview);
		mtonTitle =  (TextView)findViewById(R.id.commonTitle);//页面标题设置 
		mtonTitle.setText(R.string.prodonate);
		initViews();
	}

}
