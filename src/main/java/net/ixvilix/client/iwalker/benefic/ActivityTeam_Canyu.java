/*
 * Shows one team's detail page in a WebView and lets the user join, leave or share it. initData
 * reads the "type" and "tmid" extras, builds the page address from the team id, the current uid
 * and the language parameter, and then hands over to initViews, which wires the buttons and loads
 * that address. The "type" extra holds a string resource id used only as a marker, and it picks
 * which bottom-bar buttons show. share reuses the same url, adds a fresh screenshot and reads the
 * team title from the local team table through queryTeamTitle.
 */
package net.ixvilix.client.iwalker.benefic;

import app.database.WalkDatabaseHelper;
import app.database.SqlDatabase;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.common.ActivityImoreNotHome;
import net.ixvilix.client.iwalker.common.ScreenshotHelper;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.SportDbUtils;
import net.ixvilix.client.iwalker.util.StringFormatUtil;

/**
 * 团队 参与
 */
public class ActivityTeam_Canyu extends ActivityImoreNotHome {
	private WebView webView;
	private String url;
	/**
	 * Holds R.string.isjia, R.string.nojia or any other value; the default 0 matches neither
	 * marker.
	 */
	private int type = 0;
	private TextView titleView;
	Handler handler = new ShareResultHandler(this);
	@Override
	protected void initData(Bundle paramBundle) {
		showDialog(0);
		setContentView(R.layout.canyu_teamview);
		Bundle bundle = getIntent().getExtras();
		type = bundle.getInt("type", 0);
		// isjia shows only the exit button and nojia shows only the join button. Any other value,
		// including the default 0, hides the whole bottom bar.
		if (R.string.isjia == type) {
			findViewById(R.id.canyu).setVisibility(View.GONE);
			findViewById(R.id.tuichu).setVisibility(View.VISIBLE);
		} else if (R.string.nojia == type) {
			findViewById(R.id.canyu).setVisibility(View.VISIBLE);
			findViewById(R.id.tuichu).setVisibility(View.GONE);
		}else{
			findViewById(R.id.btnButtom).setVisibility(View.GONE);
		}
		titleView = (TextView) findViewById(R.id.commonTitle);
		titleView.setText(R.string.teamdetail);
		// url has to be set before initViews loads it, and share reuses it. For example, tmid "12"
		// gives "...teamview?id=12&uid=" followed by the uid and then whatever langParam appends.
		url = "http://www.walkcharity.example/clientview/teamview?id=" + getIntent().getExtras().getString("tmid")
				+ "&uid=" + ImoreApp.getUid(this)
				+ SportDbUtils.langParam(this);
		RelativeLayout bottom = (RelativeLayout) this
				.findViewById(R.id.btnButtom);
		// A current user whose isJoined is true never sees the bottom bar, whatever type says.
		// Otherwise the bar is only made visible again for the two marker values, so the hidden
		// case from above stays hidden.
		if(ImoreApp.getInstance(this).getCurrentUser().isJoined()){
			bottom.setVisibility(View.GONE);
		}else if (R.string.isjia == type || R.string.nojia == type) {
			bottom.setVisibility(View.VISIBLE);
		}
		// Runs last because it loads url, which is only assigned above.
		this.initViews();

	}

	private void initViews() {
		this.findViewById(R.id.canyu).setOnClickListener(new TeamPartClickListener(this));
		this.findViewById(R.id.tuichu).setOnClickListener(new TeamExitClickListener(this));
	
		this.webView = (WebView) this.findViewById(R.id.posterwebview);
		this.webView.loadUrl(url);
		ActivityImoreHome.HomeWebViewClient webViewClient = new ActivityImoreHome.HomeWebViewClient();
		this.webView.setWebViewClient(webViewClient);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setDomStorageEnabled(true);
		this.webView.getSettings().setBlockNetworkImage(true);
		this.webView.setHorizontalScrollBarEnabled(false);
		this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		Button btn_share = (Button) this.findViewById(R.id.btnshare);
		btn_share.setBackgroundResource(R.drawable.main_btn_share);
		// The share button gets a listener that holds this activity.
		btn_share.setOnClickListener(new TeamRefreshClickListener(this));
		this.findViewById(R.id.hadback_id).setOnClickListener(
				new ActivityFinishClickListener(this));

	}



	@Override
	protected void onDestroyed() {
		// The null check covers a teardown where initViews never assigned webView. The view is
		// detached from its webviewcont container before its children are removed and it is
		// destroyed.
		if (this.webView != null) {
			RelativeLayout webViewContainer = (RelativeLayout) this
					.findViewById(R.id.webviewcont);
			webViewContainer.removeView(this.webView);
			this.webView.removeAllViews();
			this.webView.destroy();
		}
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		boolean result = false;
		// Back walks the WebView's own history while there is any. Once there is none, the base
		// class handles the key.
		if (paramInt == KeyEvent.KEYCODE_BACK && this.webView.canGoBack()) {
			this.webView.goBack();
			result = true;
		} else {
			result = super.onKeyDown(paramInt, paramKeyEvent);
		}
		return result;
	}


	/** 一键分享团队详情 */
	public void share(final boolean silent,final String platform,Context context) {
		// silent decides whether the edit page is skipped. The text fills the share_team pattern
		// with the team title and url, in that order.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(ResourceUtil.getString(this, R.string.newteam));
		// text是分享文本
		oks.setText( StringFormatUtil.format(ResourceUtil.getString(this, R.string.share_team), new String[] { queryTeamTitle(), url }));
		oks.setUrl(this.url);
		//分享回调
		oks.setCallback(new ShareActionListener(this));
		//截屏分享图片
		ScreenshotHelper screenHelper = new ScreenshotHelper();
		// The screenshot is taken at the moment share runs, and the returned path becomes the
		// shared image.
		String it = screenHelper.captureScreen(this);
		oks.setImagePath(it);
		//是否不显示编辑页
		oks.setSilent(silent);
		oks.setDialogMode();
		oks.setSite(ResourceUtil.getString(this, R.string.app_name));
		oks.setTitleUrl("http://www.walkcharity.example");
		oks.setSiteUrl("http://www.walkcharity.example");
		

		// 启动分享
		oks.show(context);
	}
	/** 查询团队标题 */
	private String queryTeamTitle() {
		// Returns "" when no team row matches or when any exception is thrown. Only the first
		// matching row is used.
		String title = "";
		Cursor cursor = null;
		SqlDatabase con = null;
		try {
			con = WalkDatabaseHelper.openReadable(this);
			cursor = con.query(
					"select TITLE from team where id = ?",
					new String[] { getIntent().getExtras().getString("tmid") });
			// On a fresh cursor, moveToNext moves to the first row, if there is one.
			if (cursor.moveToNext()) {
				title = cursor.getString(0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// The cursor and then the connection are closed on every path. Each null check covers
			// a failure before that object was assigned.
			if (cursor != null) {
				cursor.close();
			}
			if (con != null) {
				con.close();
			}
		} 
		return title;
	}

}
