/*
 * Lists the current user's treasure boxes and treasures from the local database in a grid, and
 * reloads that grid when the screen resumes or a matching broadcast arrives. refreshBoxes clears
 * the shared adapter and calls loadBoxList, which adds one map per row and sets boxCount. The
 * count label is set only after that, so loadBoxList must run first. The share, prompt and error
 * dialogs and the back key send the user onward. refresh starts TreasureOpenTask with an auth code
 * that is stored once and then cleared.
 */
package net.ixvilix.client.iwalker.benefic;

import app.database.WalkDatabaseHelper;
import app.database.SqlDatabase;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.benefic.maintab.MainTabActivity;
import net.ixvilix.client.iwalker.common.ActivityImoreNotHome;
import net.ixvilix.client.iwalker.common.Refreshable;
import net.ixvilix.client.iwalker.util.FileUtils;
import net.ixvilix.client.iwalker.util.NotificationHelper;
import net.ixvilix.client.iwalker.util.PrefUtil;
import net.ixvilix.client.iwalker.util.SportDbUtils;
import app.task.TreasureOpenTask;

public class ActivityBoxs extends ActivityImoreNotHome
		implements Refreshable {
	net.ixvilix.client.iwalker.widget.MapListAdapter adapter;
	private GridView gridView;
	private BoxRefreshReceiver receiver;
	private TextView notNumText;
	/**
	 * Number of rows from the STATUS 1 box query, written by loadBoxList and shown in notNumText;
	 * it keeps its previous value if that query throws before the count is read.
	 */
	private int boxCount;
	String userId;

	@Override
	protected void initData(Bundle paramBundle) {
		setContentView(R.layout.treasureboxs);
		initViews();
		// The null check keeps a second initData call from registering another receiver;
		// onDestroyed unregisters it and resets the field, so registration and unregistration stay
		// paired.
		if (receiver == null) {
			receiver = new BoxRefreshReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("net.ixvilix.client.iwalker.benefic.ActivityAboutMore");
			registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onResumed() {
		refreshBoxes();
		adapter.notifyDataSetChanged();
	}

	private void initViews() {
		((TextView) findViewById(R.id.commonTitle))
				.setText(R.string.treasureboxs_title);
		notNumText = ((TextView) findViewById(R.id.txtNotNum));
		adapter = new BoxGridAdapter(this, this,
				R.layout.grid_tbox_item);
		gridView = ((GridView) findViewById(R.id.gridView1));
		gridView.setAdapter(adapter);
		gridView
				.setOnItemClickListener(new BoxItemClickListener(
						this));
		adapter.clear();
		new NotificationHelper(this, null, "exit",
				0).cancel2(this, R.drawable.boxico);
	}

	/**
	 * Rebuilds the grid from scratch. The adapter is cleared first so repeated resumes or
	 * broadcasts don't append duplicate rows, and userId is read again because both queries in
	 * loadBoxList filter by it.
	 */
	private void refreshBoxes() {
		findViewById(R.id.hadback_id).setOnClickListener(
				new BoxsOpenMainTabListener(this));
		userId = ImoreApp.getUid(this);
		adapter.clear();
		loadBoxList();
		notNumText.setText(String.valueOf(boxCount));
	}

	private void loadBoxList() {
		boolean isRefresh = false;
		SqlDatabase localDatabase = null;
		Cursor localCursor = null;
		try {
			localDatabase = WalkDatabaseHelper.openWritable(this);
			localCursor = localDatabase
					.query("select id , status from tbox where usr_id = ? and STATUS = 1",
							new String[] { userId });
			// Only boxes with STATUS 1 are counted; treasures from the second query join the grid
			// but not the count, so five boxes and two treasures show 5.
			this.boxCount = localCursor.getCount();
			while (localCursor.moveToNext()) {
				isRefresh = true;
				String boxId = localCursor.getString(0);
				int status = localCursor.getInt(1);
				// Box entries carry only an id and status, with isBox true and type -1, unlike the
				// treasure entries below, which have isBox false and the full field set.
				Map localobj2 = new HashMap();
				localobj2.put("id", boxId);
				localobj2.put("status", Integer.valueOf(status));
				localobj2.put("isBox", Boolean.valueOf(true));
				localobj2.put("type", Integer.valueOf(-1));
				adapter.addItem(localobj2);
			}
			// The first cursor is closed here because the variable is reused for the treasure
			// query; the finally block only closes whichever cursor is current.
			if (localCursor != null) {
				localCursor.close();
			}
			localCursor = localDatabase
					.query("select t.id , t.type , t.img_filename,c.LOGO_FILENAME,t.content,t.ENERGY,t.show,t.jid,t.share_txt,t.share_img_url,t.name,t.VALUE_URL,t.name_en,t.content_en from treasure t,COMPANY c where t.com_id=c.id and t.usr_id = ?",
							new String[] { userId });
			while (localCursor.moveToNext()) {
				isRefresh = true;

				String id = localCursor.getString(0);
				int type = localCursor.getInt(1);
				String body_img = localCursor.getString(2);
				String logo_img = localCursor.getString(3);
				// Both the base column and the _en column are passed, so
				// SportDbUtils.pickLocalized chooses the text for this context.
				String contnet = SportDbUtils.pickLocalized(
						this, localCursor.getString(4), localCursor.getString(13));
				String ener = localCursor.getString(5);

				String isshow = localCursor.getString(6);
				String jid = localCursor.getString(7);
				// Share text, share image and gift URL fall back to an empty string when the
				// column is null; the other fields are stored as read, nulls included.
				String share_t = localCursor.getString(8) == null ? "" : localCursor
						.getString(8);
				String share_img = localCursor.getString(9) == null ? "" : localCursor
						.getString(9);
				String title = SportDbUtils.pickLocalized(this,
						localCursor.getString(10), localCursor.getString(12));
				String gift_url = localCursor.getString(11) == null ? "" : localCursor
						.getString(11);

				Map localobj2 = new HashMap();
				localobj2.put("id", id);
				localobj2.put("type", type);
				localobj2.put("body_img", body_img);
				localobj2.put("logo_img", logo_img);
				localobj2.put("isBox", Boolean.valueOf(false));
				localobj2.put("contnet", contnet);
				localobj2.put("ener", ener);
				localobj2.put("isshow", isshow);
				localobj2.put("jid", jid);
				localobj2.put("share_t", share_t);
				localobj2.put("share_img", share_img);
				localobj2.put("title", title);
				localobj2.put("gift_url", gift_url);

				adapter.addItem(localobj2);
			}
			// The empty-list view is hidden when either query returned a row; nothing in this
			// class makes it visible again, so a later empty reload leaves it hidden.
			if (isRefresh) {
				findViewById(R.id.tbox_null).setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			// Any failure is only logged, so the grid keeps whatever rows were added before it.
			ex.printStackTrace();
		} finally {
			if (localCursor != null) {
				localCursor.close();
			}
			if (localDatabase != null) {
				localDatabase.close();
			}
		}
	}

	public void showShareDialog(String treasureId, String companyLogo, String content,
			String energy, String imageUrl, Context context,
			String treasureType, String showFlag, String prizeCode, String shareText,
			String shareImage, String valueUrl) {
		// No dialog is shown when the context is an ActivityImore that reports it is not active;
		// any other kind of context always gets the dialog.
		if ((context instanceof ActivityImore)) {
			ActivityImore lg = (ActivityImore) context;
			if (!lg.isActive()) {
				return;
			}
		}
		
		
		Dialog localDialog = new TreasureDetailDialog(this, context,
				R.style.MyMenuStyleLeft, treasureType, showFlag, companyLogo,
				imageUrl, content, energy, context, treasureId,
				shareText, prizeCode, valueUrl);
		localDialog.show();
		// The dismiss listener is attached after show(), and BoxsDismissListener receives both
		// this activity and the calling context.
		localDialog
				.setOnDismissListener(new BoxsDismissListener(this, context));
	}

	/**
	 * Returns the path of share.jpg in the app's files directory and creates that file from the
	 * shareimg drawable on first use. The path is returned even if writing fails, so the file may
	 * not exist.
	 */
	String getShareImagePath(Context paramContext2) {
		String str = paramContext2.getFilesDir().getAbsolutePath();
		String sharePng = new StringBuilder(String.valueOf(str)).append(
				File.separator).append("share.jpg").toString();
		try {
			File shareFile = new File(sharePng);
			if (!shareFile.exists()) {
				byte[] buffer = ActivityProDonationSuccess.toPngBytes(BitmapFactory
						.decodeResource(paramContext2.getResources(),
								R.drawable.shareimg));
				FileUtils.writePrivateFile(paramContext2, 1,
						"share.jpg", buffer);
			}
			return sharePng;
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
		return sharePng;
	}

	/**
	 * Static, so other screens can show the success dialog with their own context; the key
	 * listener is attached after show().
	 */
	public static void showPromptDialog(Context context, String bonus,
			String money) {
		Dialog localDialog = new TreasureSuccessDialog(context,
				R.style.MyMenuStyleLeft, bonus, context, money);
		localDialog.show();
		localDialog.setOnKeyListener(new BoxsKeyListener(context));
	}

	public static void showExitDialog(Context context) {
		Dialog localDialog = new TreasureErrorDialog(context,
				R.style.MyMenuStyleLeft, context);
		localDialog.show();
		localDialog.setOnKeyListener(new BoxsKeyListener(context));
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		// A first back press (repeat count 0) opens MainTabActivity with the tab extra 1 and
		// consumes the event; held-down repeats and other keys go to the superclass.
		if (paramInt == KeyEvent.KEYCODE_BACK &&

				(paramKeyEvent.getRepeatCount() == 0)) {
			Intent intent = new Intent();
			intent.putExtra("tab", 1);
			intent.setClass(this, MainTabActivity.class);
			startActivity(intent);
			return true;
		}
		return super.onKeyDown(paramInt, paramKeyEvent);
	}

	@Override
	protected void onStarted() {
	}

	/**
	 * Reacts to the action registered in initData with the same reload and notify that onResumed
	 * does.
	 */
	private class BoxRefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context paramContext, Intent intent) {
			ActivityBoxs.this.refreshBoxes();
			ActivityBoxs.this.adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroyed() {
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	public void refresh() {
		// Both arguments are evaluated before the preference is cleared, so the task receives the
		// stored authcode and later calls get null until a new one is stored.
		new TreasureOpenTask(this).execute(authCode, PrefUtil
				.getString(this, "authcode", null));
		PrefUtil.putString(this, "authcode", null);
	}

	/**
	 * Passed as the first TreasureOpenTask argument; this class never assigns it after its
	 * initialiser.
	 */
	String authCode = null;

}
