/*
 * Shows a campaign's content page in a WebView and lets the user share it. initData reads the
 * "camid" and "default_" extras, builds the page URL and calls initViews. initViews loads the page
 * and wires the join, share and back buttons to listener classes that each receive this activity.
 * share() combines the stored URL, a campaign title read from the local CAMPAIGN table and a
 * screenshot into a ShareSDK one-key share dialog. The back key first steps back through the
 * WebView history, and onDestroyed detaches and destroys the WebView.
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
 * 放送站内外链接点击后跳转的页
 * 
 */
public class ActivityPoster_WebCanyu extends ActivityImoreNotHome {

	private WebView	webview;

	private TextView	mtonTitle;

    private String url;

    /**
     * Holds the "default_" extra; only the exact value "yes" hides the bottom button, and any
     * other value, including null, leaves it shown.
     */
    private String defalt = "no";

    Handler handler = new PosterShareHandler(this);

    @Override
    protected void initData(Bundle savedInstanceState) {
        showDialog(0);
        setContentView(R.layout.canyu_webview);
        // getExtras() is read without a null check, so the activity must be started with extras or
        // this line throws.
        defalt = getIntent().getExtras().getString("default_");
        if ("yes".equals(defalt)){
            findViewById(R.id.btnButtom).setVisibility(View.GONE);
        }
        mtonTitle = (TextView) findViewById(R.id.commonTitle); // 页面标题设置
        mtonTitle.setText(R.string.huoddetail);
        // Kept in a field because share() reuses it both inside the share text and as the shared
        // link.
        url = "http://www.donate.example/clientview/camcontentview?id="
                + getIntent().getExtras().getString("camid") + "&uid="
                + ImoreApp.getUid(ActivityPoster_WebCanyu.this) + SportDbUtils.langParam(this);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.canyu).setOnClickListener(new PosterLoadClickListener(this));
        webview = (WebView) findViewById(R.id.posterwebview);
        webview.loadUrl(url);
        ActivityImoreHome.HomeWebViewClient hwc = new ActivityImoreHome.HomeWebViewClient();
        webview.setWebViewClient(hwc);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setBlockNetworkImage(true);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        Button btn = (Button)findViewById(R.id.btnshare);
        btn.setBackgroundResource(R.drawable.main_btn_share);
        btn.setOnClickListener(new PosterShareClickListener(this));
		findViewById(R.id.hadback_id).setOnClickListener(new PosterFinishClickListener(this));
	}

	@Override
	protected void onDestroyed() {
		if (webview != null) {
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.webviewcont);
			// The WebView is taken out of its parent layout before destroy(), so the layout does
			// not keep a destroyed view.
			layout.removeView(webview);
			webview.removeAllViews();
			webview.destroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history first; only when the WebView has nothing to go back to does
		// the key reach the base class.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 分享
	public void share(boolean silent, String platform, Context context) {
		// The SDK is initialised on every call, before the OnekeyShare is built.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();

		// title标题
		oks.setTitle(ResourceUtil.getString(this, R.string.newhuodong));
		// text是分享文本
		String myUrl = url;
		String camName = getCampaignTitle();
		String mess = ResourceUtil.getString(this, R.string.share_huodong);
		// The share_huodong template gets the campaign name and the page URL as its two arguments;
		// if the title lookup finds nothing or fails, the name is an empty string.
		String messWithParams = StringFormatUtil.format(mess, new String[] { camName, myUrl });
		oks.setText(messWithParams);
		// 分享链接
		oks.setUrl(url);
		// site是分享此内容的网站名称
		oks.setSite(ResourceUtil.getString(this, R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setTitleUrl("http://www.donate.example");
		oks.setSiteUrl("http://www.donate.example");
		oks.setCallback(new PosterShareActionListener(this));
		// The current screen is captured at the moment of sharing and attached to the share by its
		// file path.
		String path = new ScreenshotHelper().captureScreen(this);
		oks.setImagePath(path);
		oks.setSilent(silent);
		// 令编辑页面显示为Dialog模式
		oks.setDialogMode();
		oks.show(context);
	}

	/**
	 * Looks up the title for the "camid" extra in the local database. It returns "" when no row
	 * matches or the query throws, and the finally block closes whichever of cursor and database
	 * were opened.
	 */
	private String getCampaignTitle() {
		String title = "";
		Cursor cursor = null;
		SqlDatabase db = null;
		try {
			db = WalkDatabaseHelper.openReadable(this);
			cursor = db.query("select TITLE from CAMPAIGN where id = ?", new String[] { getIntent().getExtras().getString("camid") });
			// Only the first matching row is used.
			if (cursor.moveToNext()) {
				title = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (db != null) {
				db.close();
			}
		}
		return title;
	}

}
