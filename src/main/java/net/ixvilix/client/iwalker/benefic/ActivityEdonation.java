/*
 * Builds the donation home screen from the local database: the newest campaign poster, a list of
 * projects that accept donations, and a total-money label. The list rows come from project rows
 * turned into maps, which a SimpleAdapter binds with either the English or the default keys
 * depending on the device language. Click handling for the poster, the rank area and list items is
 * delegated to listener classes that receive this activity. The static recordDonation adds one to
 * a per-user, per-project donation counter in its own transaction.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.util.SportDbUtils;
import net.ixvilix.client.iwalker.widget.CachedImageView;

/**
 * 耕耘公益首页
 * 
 */
public class ActivityEdonation extends ActivityImoreHome {

	private CachedImageView messageImage;
	private TextView allMoneyView;
	private LinearLayout goSumLayout;

	/** 整合数据到SimpleAdapter中 **/
	SimpleAdapter adapter = null;

	/**
	 * One map per donation-accepting project, in project number order; filled once by loadProjects
	 * and shared with the adapter.
	 */
	private List dataList = null;
	// 最新公益活动的id
	String campaignId = null;

	/**
	 * The poster query runs after initViews, so the list and labels already exist when the image
	 * URL is applied.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.edonation);
		initViews();
		loadCampaignImage();

	}

	private void initViews() {
		((TextView) findViewById(R.id.commonTitle)).setText(getResources().getString(R.string.edonation));

		allMoneyView = (TextView) findViewById(R.id.allmoney_id);
		messageImage = (CachedImageView) findViewById(R.id.msgid);
		goSumLayout = (LinearLayout) findViewById(R.id.go_sum);

		ListView listView = (ListView) findViewById(R.id.pro_edonation);
		listView.setDivider(null);

		// The list is loaded before the adapter is built, so the adapter wraps this exact list
		// instance.
		dataList = loadProjects();

		allMoneyView.setText(getAllMoneyText());

		// Non-Chinese devices bind the image_en, title_en and etitle_en keys; the logo key is
		// shared by both languages.
		if (!SportDbUtils.isChinese(ActivityEdonation.this)) {
			adapter = new SimpleAdapter(this, dataList, R.layout.pro_edonation_item, new String[] { "logo", "image_en",
				"title_en", "etitle_en" }, new int[] { R.id.pro_e_donation_logo_id, R.id.pro_e_donation_img_id,
				R.id.pro_e_donation_txt_id, R.id.etitle });

		} else {

			adapter = new SimpleAdapter(this, dataList, R.layout.pro_edonation_item,
				new String[] { "logo", "image", "title", "etitle" }, new int[] { R.id.pro_e_donation_logo_id,
					R.id.pro_e_donation_img_id, R.id.pro_e_donation_txt_id, R.id.etitle });
		}
		listView.setAdapter(adapter);

		// The view binder is attached after setAdapter but before any row is drawn, so it still
		// applies to every row.
		adapter.setViewBinder(new EdonationViewBinder(this));
		listView.setOnItemClickListener(new EdonationItemClickListener(this));
	}

	/**
	 * Reads only the first row of the type 1 campaigns, newest by CREATE_TIME. With no such row,
	 * imgUrl and campaignId stay null and the poster keeps its layout default. A query failure is
	 * not caught here: it reaches the caller after the cursor and database are closed.
	 */
	private void loadCampaignImage() {
		String imgUrl = null;
		SqlDatabase db = null;
		goSumLayout.setOnClickListener(new EdonationRankClickListener(this));

		Cursor result = null;
		try {
			db = WalkDatabaseHelper.openReadable(this);
			final String sql = "select IMG_FILENAME,id from  CAMPAIGN where type = 1  order by CREATE_TIME desc";
			result = db.query(sql, null);
			if (result.moveToNext()) {
				imgUrl = result.getString(0);
				campaignId = result.getString(1);
			}
		} finally {
			if (result != null) {
				result.close();
			}
			if (db != null) {
				db.close();
			}
		}

		if (imgUrl != null) {

			messageImage.setImageUrl(imgUrl);
		}

		messageImage.setOnClickListener(new EdonationPosterClickListener(this));
	}

	/**
	 * Returns only the all_money resource text; no amount is appended.
	 */
	private String getAllMoneyText() {
		StringBuilder sb = new StringBuilder();
		sb.append(getResources().getString(R.string.all_money));
		return sb.toString();
	}

	/**
	 * Converts each project row into a map for the adapter. Any exception is printed and the rows
	 * read so far are still returned, so a failed query yields a shorter or empty list rather than
	 * a crash.
	 */
	private List loadProjects() {
		Cursor cursor = null;
		List retVal = new ArrayList();
		SqlDatabase db = null;
		try {

			db = WalkDatabaseHelper.openReadable(this);

			final String sql = "select p.logo_filename,p.theme_img_filename,p.org_id ,p.id,p.subtitle,p.id,"
				+ "p.name , p.theme_img_filename_en,p.subtitle_en,p.name_en "
				+ " from  project  p where  p.ACCEPT_DONATION=1 order by p.no asc";
			cursor = db.query(sql, null);
			while (cursor.moveToNext()) {
				String imgUrl = cursor.getString(1);
				String imgLogo = cursor.getString(0);
				String textSub = cursor.getString(4);
				// Column 5 is a second copy of p.id, selected after the subtitle; it becomes the
				// pid key kept alongside the display fields.
				String pid = cursor.getString(5);
				String textName = cursor.getString(6);

				String imgUrl_en = cursor.getString(7);

				String textSub_en = cursor.getString(8);

				String textName_en = cursor.getString(9);

				Map mapData = new HashMap();
				mapData.put("image", imgUrl);
				mapData.put("logo", imgLogo);
				mapData.put("title", textSub);
				mapData.put("pid", pid);
				mapData.put("etitle", textName);

				mapData.put("image_en", imgUrl_en);
				mapData.put("title_en", textSub_en);
				mapData.put("etitle_en", textName_en);
				retVal.add(mapData);

			}
		} catch (Exception ex) {

			ex.printStackTrace();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();

			}
		}
		return retVal;
	}

	/**
	 * Opens its own writable connection, so it can be called from any screen with a Context. The
	 * check and the write run in one transaction. Example: the first call for a pid/uid pair
	 * inserts CC_DONATE = 1, and a second call raises it to 2. If any step throws,
	 * setTransactionSuccessful is skipped and endTransaction discards the change.
	 */
	public static void recordDonation(String pid, String uid, Context context) {
		Cursor cursor = null;
		SqlDatabase db = WalkDatabaseHelper.openWritable(context);

		db.beginTransaction();
		try {
			cursor = db.query("select * from CC_PRO where PRO_ID = ? and USR_ID  =?", new String[] { pid, uid });
			if (cursor.moveToNext()) {
				// record exist,update donated count
				db.execSql("update CC_PRO set CC_DONATE = CC_DONATE + 1 where PRO_ID=? and USR_ID  =? ", new Object[] {
					pid, uid });

			} else {
				// no donation recorded,insert a new one;
				db.execSql("insert into CC_PRO (USR_ID,PRO_ID,CC_DONATE) values (?,?,?)", new Object[] { uid, pid, 1 });
			}

			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// This check is always true, because openWritable runs outside the try and any failure
			// there propagates before this point.
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}

	}

}
