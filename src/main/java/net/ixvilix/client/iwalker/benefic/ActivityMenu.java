/*
 * Menu screen that shows badge counts and routes taps to other screens. Badges count rows in tbox
 * with STATUS 1 and in MESSAGE with STATUS 0 for the current uid. A count of 1 to 9 picks the
 * matching digit image, and a count above 9 picks num_9plus. Badges are set in initViews,
 * refreshed in onResumed and refreshed again whenever a broadcast with the ActivityAboutMore
 * action arrives. The receiver is registered in onStarted and removed in onStopped, so refreshes
 * only come while the screen is started. A touch that no child view consumes finishes the
 * activity, and the back key opens ActivityImoreIndex.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;

/**
 * 功能菜单
 */
public class ActivityMenu extends ActivityImore {

	private ImageView boxNumImage = null;
	private ImageView msgNumImage = null;
	/**
	 * Indexed by count minus one, for example a count of 3 reads index 2, num_3. Only counts 1 to
	 * 9 may index it.
	 */
	public final int[] numberDrawables = { R.drawable.num_1, R.drawable.num_2, R.drawable.num_3, R.drawable.num_4,
			R.drawable.num_5, R.drawable.num_6, R.drawable.num_7, R.drawable.num_8, R.drawable.num_9 };

	@Override
	protected void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.newmenu);
		initViews();
	}

	UpdateReceiver updateReceiver;

	@Override
	protected void onStarted() {
		// The null check stops a second registration if onStarted runs again without onStopped.
		// onStopped resets the field so the next start registers again.
		if (updateReceiver == null) {
			updateReceiver = new UpdateReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("net.ixvilix.client.iwalker.benefic.ActivityAboutMore");
			registerReceiver(updateReceiver, filter);
		}
	}

	@Override
	protected void onStopped() {
		if (updateReceiver != null) {
			unregisterReceiver(updateReceiver);
			updateReceiver = null;
		}
	}

	private void initViews() {
		String uid = ImoreApp.getUid(this);
		boxNumImage = (ImageView) findViewById(R.id.box_num);
		// In initViews a count of 0 leaves the image as the layout set it, whereas onResumed and
		// the receiver clear it.
		if (countBoxes(ImoreApp.getUid(ActivityMenu.this), ActivityMenu.this) > 0
				&& countBoxes(ImoreApp.getUid(ActivityMenu.this), ActivityMenu.this) <= 9) {
			boxNumImage.setImageResource(numberDrawables[countBoxes(uid, ActivityMenu.this) - 1]);
		} else if (countBoxes(ImoreApp.getUid(ActivityMenu.this), ActivityMenu.this) > 9) {
			boxNumImage.setImageResource(R.drawable.num_9plus);
		}
		msgNumImage = (ImageView) findViewById(R.id.msg_num);
		if (countMessages(ImoreApp.getUid(ActivityMenu.this), ActivityMenu.this) > 0
				&& countMessages(ImoreApp.getUid(ActivityMenu.this), ActivityMenu.this) <= 9) {
			msgNumImage.setImageResource(numberDrawables[countMessages(uid, ActivityMenu.this) - 1]);
		} else if (countMessages(ImoreApp.getUid(ActivityMenu.this), ActivityMenu.this) > 9) {
			msgNumImage.setImageResource(R.drawable.num_9plus);
		}
		// Each row gets its own listener class, constructed with this activity.
		findViewById(R.id.rlbaoxiang).setOnClickListener(new MenuBoxsClickListener(this));

		findViewById(R.id.rlxingdongli).setOnClickListener(new MenuMessageClickListener(this));
		findViewById(R.id.rlenergy).setOnClickListener(new MenuGeRenClickListener(this));
		findViewById(R.id.exingshan).setOnClickListener(new MenuDonationClickListener(this));
		findViewById(R.id.aboutimore).setOnClickListener(new MenuAboutClickListener(this));
		findViewById(R.id.joinTeam).setOnClickListener(new MenuScanClickListener(this));
		findViewById(R.id.huodong).setOnClickListener(new MenuCamClickListener(this));
		findViewById(R.id.setjk).setOnClickListener(new MenuHealthClickListener(this));
		findViewById(R.id.rlfankui).setOnClickListener(new MenuFKClickListener(this));
		findViewById(R.id.imoreduan).setOnClickListener(new MenuJiaSetClickListener(this));
		findViewById(R.id.rlupdate).setOnClickListener(new MenuUpdateClickListener(this));
		findViewById(R.id.imageView2).setOnClickListener(new MenuTestDbClickListener(this));
		findViewById(R.id.rllogout).setOnClickListener(new MenuLogoutClickListener(this));
	}

	@Override
	public void onResumed() {
		// onResumed repeats the badge logic but adds an else branch, so a count that drops to 0
		// removes the badge.
		String uid = ImoreApp.getUid(ActivityMenu.this);
		if (countBoxes(ImoreApp.getUid(ActivityMenu.this), ActivityMenu.this) > 0
				&& countBoxes(ImoreApp.getUid(ActivityMenu.this), ActivityMenu.this) <= 9) {
			boxNumImage.setImageResource(numberDrawables[countBoxes(uid, ActivityMenu.this) - 1]);
		} else if (countBoxes(ImoreApp.getUid(ActivityMenu.this), ActivityMenu.this) > 9) {
			boxNumImage.setImageResource(R.drawable.num_9plus);
		} else {
			boxNumImage.setImageDrawable(null);
		}
		if (countMessages(ImoreApp.getUid(ActivityMenu.this), ActivityMenu.this) > 0
				&& countMessages(ImoreApp.getUid(ActivityMenu.this), ActivityMenu.this) <= 9) {
			msgNumImage.setImageResource(numberDrawables[countMessages(uid, ActivityMenu.this) - 1]);
		} else if (countMessages(ImoreApp.getUid(ActivityMenu.this), ActivityMenu.this) > 9) {
			msgNumImage.setImageResource(R.drawable.num_9plus);
		} else {
			msgNumImage.setImageDrawable(null);
		}
	}

	/**
	 * Opens the database, counts tbox rows for the uid with STATUS 1, and closes both cursor and
	 * database in finally. It is static, so any caller with a Context can use it.
	 */
	public static int countBoxes(String uid, Context context) {
		SqlDatabase db = null;
		Cursor c = null;
		int cout = 0;
		try {
			db = WalkDatabaseHelper.openWritable(context);
			c = db.query("select * from tbox where USR_ID = ? and STATUS  =1", new String[] { uid });
			if (c.moveToNext()) {
				// getCount is the total number of result rows, not affected by the moveToNext that
				// has just run. No rows means moveToNext is false and cout stays 0.
				cout = c.getCount();
			}
		} catch (Exception e) {
			// Any failure is printed and the method returns the count reached so far, which is 0
			// unless getCount already ran.
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return cout;
	}

	/**
	 * Same pattern as countBoxes, but it counts MESSAGE rows for the uid with STATUS 0.
	 */
	public static int countMessages(String uid, Context context) {
		SqlDatabase db = null;
		Cursor c = null;
		int cout = 0;
		try {
			db = WalkDatabaseHelper.openWritable(context);
			c = db.query("select * from MESSAGE where USR_ID = ? and STATUS =0", new String[] { uid });
			if (c.moveToNext()) {
				cout = c.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return cout;
	}

	@Override
	protected void onDestroyed() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back event opens ActivityImoreIndex and is consumed. Repeats from a held key
		// fall through.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Intent it = new Intent();
			it.setClass(this, ActivityImoreIndex.class);
			startActivity(it);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches not consumed by a child view reach this method, for example taps on empty
		// space. Every such touch finishes the menu.
		finish();
		return true;
	}

	/**
	 * Inner class, so it updates the outer activity's badge views directly. It clears a badge when
	 * its count is 0.
	 */
	private class UpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String uid = ImoreApp.getUid(ActivityMenu.this);
			// m and n pick the branch, but the image index is recomputed with a fresh query. For
			// example, m = 4 selects numberDrawables[3], num_4, if the count has not changed in
			// between.
			int m = countBoxes(uid, ActivityMenu.this);
			if (m > 0 && m <= 9) {
				boxNumImage.setImageResource(numberDrawables[countBoxes(uid, ActivityMenu.this) - 1]);
			} else if (m > 9) {
				boxNumImage.setImageResource(R.drawable.num_9plus);
			} else {
				boxNumImage.setImageDrawable(null);
			}
			int n = countMessages(uid, ActivityMenu.this);
			if (n > 0 && n <= 9) {
				msgNumImage.setImageResource(numberDrawables[countMessages(uid, ActivityMenu.this) - 1]);
			} else if (n > 9) {
				msgNumImage.setImageResource(R.drawable.num_9plus);
			} else {
				msgNumImage.setImageDrawable(null);
			}
		}
	}
}
