/*
 * Shows the team ranking page in a WebView, with a share button and two header items. initViews
 * binds the views and sets the header colours, and loadWebPage loads the team ranking URL for the
 * current user. Clicks on the share button and on the ext rank item go to dedicated listeners, and
 * onDestroyed releases the WebView.
 */
package net.ixvilix.client.iwalker.benefic;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.util.SportDbUtils;

/**
 * 团队排行页面的activity
 *
 */
public class ActivityDegreeTeam extends ActivityImoreHome{

	private WebView webView;
	private TextView titleView;
	LinearLayout extRankView;
	private LinearLayout teamRankView;
	private TextView extRankChar;
	private TextView teamRankChar;
	Button shareButton = null;
	@Override
	protected void initData(Bundle savedInstanceState) {
		showDialog(0);
		setContentView(R.layout.degreesort_team);
		// initViews must run first, because loadWebPage and initListeners both use the fields it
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
		titleView.setText(R.string.mydegree);
		shareButton=(Button)findViewById(R.id.btnshare);
		shareButton.setBackgroundResource(R.drawable.main_btn_share);
		webView = (WebView) findViewById(R.id.webviewTeam);
		extRankView=(LinearLayout)findViewById(R.id.extrank);
		// The colour resources are used crosswise: the extrank view gets team_rank and the
		// teamrank view gets ext_rank. The team item's text is set to white, and the ext item's
		// text is set to wenzi_color.
		extRankView.setBackgroundResource(R.color.team_rank);
		teamRankView=(LinearLayout)findViewById(R.id.teamrank);
		teamRankView.setBackgroundResource(R.color.ext_rank);
		extRankChar=(TextView)findViewById(R.id.extrankchar);
		extRankChar.setTextColor(this.getResources().getColor(R.color.wenzi_color));
		teamRankChar=(TextView)findViewById(R.id.teamrankchar);
		teamRankChar.setTextColor(this.getResources().getColor(R.color.white));
		
	}
	
	/**
	 * 初始化监听器
	 * 
	 */
	private void initListeners(){

		shareButton.setOnClickListener(new DegreeTeamShareListener(this));
		// Only the ext rank item gets a click listener; the team item has none.
		extRankView.setOnClickListener(new DegreeTeamBackListener(this));
	}
	
	
	/**
	 * 加载团队排行网页
	 * 
	 */
	private void loadWebPage(){
		// The uid is appended unencoded, followed by the language parameter.
		webView.loadUrl("http://www.app-host.example/clientview/team/enerank?uid="+ImoreApp.getUid(this)+SportDbUtils.langParam(this));
		WebViewClient client = new HomeWebViewClient();
		webView.setWebViewClient(client);
		
		// No cache mode is set, so the WebView's default caching applies here, unlike the level
		// ranking screen.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}
	

	/**
	 *  Activity 销毁的时候调用方法
	 */
	@Override
	protected void onDestroyed() {
		// Skips cleanup when initViews never assigned the field. Otherwise the view is removed
		// from its container before destroy().
		if(webView != null){
			RelativeLayout webViewCont = (RelativeLayout)findViewById(R.id.webviewcont);
			webViewCont.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
		}
	}

	

}
