/*
 * A menu screen that shows notice badges, wires click listeners for five sections, and supplies a
 * WebView client that decides where URLs open and shows an error page on failure. initialize binds
 * the listeners first, then refreshBadges reads counts from the database and registers
 * stepReceiver. releaseReceiver later unregisters that same receiver. onCreateDialog stores the
 * progress dialog in a field, and the web client dismisses it when a page finishes or fails.
 */
package net.ixvilix.client.iwalker.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.benefic.ActivityMenu;
import net.ixvilix.client.iwalker.db.Database;
import net.ixvilix.client.iwalker.db.DatabaseHelper;

public class ActivityImoreMenuShare extends ActivityImore {

	private ProgressDialog progressDialog;

	/**
	 * The same instance must be passed to registerReceiver and unregisterReceiver, so the
	 * registration can be matched and removed.
	 */
	private BroadcastReceiver stepReceiver = new StepReceiver(this);

	@Override
	protected void initialize(Bundle savedInstanceState) {
		bindListeners();
		refreshBadges();
	}
	
	/**
	 * Index n-1 holds the badge for count n, from 1 to 9. Counts above nine use a separate plus
	 * image.
	 */
	public static final int[] numberDrawables = { R.drawable.num_1, R.drawable.num_2,
		R.drawable.num_3, R.drawable.num_4, R.drawable.num_5, R.drawable.num_6,
		R.drawable.num_7, R.drawable.num_8, R.drawable.num_9 };
	
	private void refreshBadges() {
		ImageView iv = (ImageView) findViewById(R.id.all_num);
		// A usage count above zero shows the notice text; zero hides it.
		int usageCount = queryUsageCount(ImoreApp.getUid(ActivityImoreMenuShare.this),ActivityImoreMenuShare.this);
		if (usageCount > 0) {
			findViewById(R.id.txtNotice_Fre).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.txtNotice_Fre).setVisibility(View.GONE);
		}
		// The two notice counts are summed. For example, 3 + 8 = 11 selects num_9plus, while a
		// total of 4 selects numberDrawables[3], which is num_4.
		int all = ActivityMenu.countPrimaryNotices(ImoreApp.getUid(ActivityImoreMenuShare.this),ActivityImoreMenuShare.this)+ ActivityMenu.countSecondaryNotices(ImoreApp.getUid(ActivityImoreMenuShare.this),ActivityImoreMenuShare.this);
		if (all > 0 && all <= 9) {
			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(numberDrawables[all - 1]);
		} else if (all > 9) {
			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(R.drawable.num_9plus);
		}
		
		// The receiver listens for both actions. It is registered here each time this method runs,
		// which is only from initialize.
		IntentFilter filter = new IntentFilter();
		filter.addAction("net.ixvilix.client.iwalker.BC_STEP_SHOW");
		filter.addAction("net.ixvilix.client.iwalker.benefic.ActivityAboutMore");
		this.registerReceiver(stepReceiver, filter);
	}

	private void bindListeners() {
		findViewById(R.id.common_title)
				.setOnClickListener(new TitleClickListener(this));
		
		findViewById(R.id.layout_huodong).setOnClickListener(new HuodongLayoutListener(this));
		findViewById(R.id.img_huodong).setOnClickListener(new HuodongImageListener(this));
		
		findViewById(R.id.layout_nlq).setOnClickListener(new NlqLayoutListener(this));
		findViewById(R.id.img_nlq).setOnClickListener(new NlqImageListener(this));
		
		findViewById(R.id.layout_xing).setOnClickListener(new XingLayoutListener(this));
		findViewById(R.id.img_xing).setOnClickListener(new XingImageListener(this));
		
		findViewById(R.id.layout_shan).setOnClickListener(new ShanLayoutListener(this));
		findViewById(R.id.img_shan).setOnClickListener(new ShanImageListener(this));
		
		findViewById(R.id.layout_paihang).setOnClickListener(new PaihangLayoutListener(this));
		findViewById(R.id.img_paihang).setOnClickListener(new PaihangImageListener(this));
	}

	@Override
	protected void releaseReceiver() {
		// Exceptions are swallowed so that this runs even if the receiver was never registered;
		// unregisterReceiver throws IllegalArgumentException in that case.
		try {
			this.unregisterReceiver(stepReceiver);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean skipSupport = false;
		// The MENU key opens ActivityMenu and reports the event as handled. Every other key goes
		// to the base class.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			startActivity(new Intent(ActivityImoreMenuShare.this,
					ActivityMenu.class));
			skipSupport = true;
		} else {
			skipSupport = super.onKeyDown(keyCode, event);
		}

		return skipSupport;
	}

	/**
	 * Returns the first column (CONT, with null read as 0) of the first usr_status row for uid. It
	 * returns 0 when there is no row or when any exception occurs.
	 */
	public int queryUsageCount(String uid, Context context) {
		int usageCount = 0;
		Database database = null;
		Cursor cursor = null;
		try {
			database = DatabaseHelper.open(context);
			cursor = database.rawQuery("select ifnull(CONT,0),ifnull(COMM,0) from usr_status where UID = ? ", new String[] { uid });
			if (cursor.moveToNext()) {
				usageCount = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This runs on both success and failure, so the cursor and database are closed even
			// after an exception.
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (database != null) {
				database.close();
				database = null;
			}
		}
		return usageCount;
	}

	public class ImoreWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (shouldLoadInWebView(url)) {
				view.loadUrl(url);
			} else {
				// URLs rejected by shouldLoadInWebView are handed to the system through
				// ACTION_VIEW.
				Uri uri = Uri.parse(url);
				Intent pi = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(pi);
			}
			// Returning true stops the WebView from loading the URL on its own; the branch above
			// has already handled it.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (isDialogShowing()) {
				if (!isFinishing()) {
					progressDialog.dismiss();
				}
			}
			// Network image loading is turned back on after every finished page.
			view.getSettings().setBlockNetworkImage(false);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			view.stopLoading();
			view.clearView();

			// The failed page is replaced with a bundled raw HTML page. It is read with one read
			// call into a 1 MiB buffer and decoded as UTF-8.
			InputStream is = getResources().openRawResource(R.raw.err);
			byte[] buffer = new byte[1024 * 1024];
			String htmlContent = "";
			try {
				int length = is.read(buffer);
				htmlContent = new String(buffer, 0, length, "utf-8");
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			view.loadData(htmlContent, "text/html", "utf-8");
			// The dialog is not dismissed while the activity is finishing.
			if (isDialogShowing()) {
				if (!isFinishing()) {
					progressDialog.dismiss();
				}
			}
		}

		/**
		 * URLs ending in .apk, or starting with the site's download prefix, return false. All
		 * other URLs return true.
		 */
		public boolean shouldLoadInWebView(String url) {
			boolean flag = true;
			// apk 文件交给系统打开，不在 webview 中加载
			if (url.endsWith(".apk")) {
				flag = false;
			}
			// 站点的下载链接交给系统打开，不在 webview 中加载
			else if (url.startsWith("http://www.charity-site.example/d")) {
				flag = false;
			}
			return flag;
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Each call builds a new dialog and overwrites the field that the web client dismisses.
		// Because it is cancelable, the user can close it with back.
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("正在加载，请稍候！");
		progressDialog.setCancelable(true);
		return progressDialog;
	}

}
