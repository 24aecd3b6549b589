/*
 * Shows one charity project's donation page and keeps its energy and donation figures in step with
 * the server. initData reads the project ids and flags from the launching Intent and the user's
 * energy from the session, then sets which sections are visible. It then builds the views from the
 * local wproject, project, company and usr_pro_don tables and binds the click handlers. If the
 * network is up, LoadDonationTask submits the user's energies for the project and writes the reply
 * back into the views and into the wproject and USR_PRO_DON tables. refreshEnergyDisplay draws the
 * donation state from the locally stored values.
 */
package net.ixvilix.client.iwalker.benefic;

import app.database.WalkDatabaseHelper;
import app.database.SqlDatabase;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import api.endpoint.PredictionApi;
import app.task.EnergyDonationTask;
import net.ixvilix.client.iwalker.EnergyManager;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreNotHome;
import net.ixvilix.client.iwalker.util.NetworkUtils;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.SportDbUtils;
import net.ixvilix.client.iwalker.widget.ButtonView;
import net.ixvilix.client.iwalker.widget.CachedImageView;

public class ActivityProEDonation extends ActivityImoreNotHome {

	private TextView commonTitle;// 页面标题
	private TextView notenghtText;// 恒定能量提示

	private ButtonView btncanpay; // 能量足够时的支付按钮
	private TextView  get_nexp;// 剩余能量值
	private CachedImageView titleimg_;
	private CachedImageView endimg_;
	private CachedImageView titlecomimg_;
	private CachedImageView endcomimg_;
	private TextView tiltTextView_;
	private LinearLayout pro_detail_jiantou;
	private TextView desc;
	private TextView countedon_;// 本项目最后一次慈善额度
	private TextView myedon_;// 累计
	String companyLogo = null;// 公司logo

	String companyThemeLogo = null;// 公司主题图片
	/**
	 * Passed to SportDbUtils.pickLocalized when choosing between the Chinese and English fields.
	 */
	private Context context = this;

	String wprojectId = null;
	String projectId = null;
	String company_id = null;
	String edonationFlag = null;

	/**
	 * Phone energy read once in initData; LoadDonationTask sends it in place of the session's
	 * Phone entry.
	 */
	int phoneEnergy = 0; // 手机能量值

	/**
	 * Total session energy, capped at 50000 in initData; it drives the enough/not-enough layout
	 * and the hint amount.
	 */
	int nz_energy = 0; // 能量值
	int projectEnergy = 0; // 当前项目能量值
	/**
	 * Passed to AsyncTask.cancel as mayInterruptIfRunning, so a running donation task may be
	 * interrupted on back press.
	 */
	boolean interruptOnCancel = true;
	/**
	 * Set to false when the server reply shows the project's limit is reached (aen minus en is
	 * zero or less).
	 */
	boolean canPay = true;// 能量值不能再使用了

	EnergyDonationTask donationTask = null;

	@Override
	protected void onDestroyed() {

	}

	@Override
	protected void initData(Bundle bundle) {
		setContentView(R.layout.edonation_pro_pay_);
		Intent in = getIntent();
		wprojectId = in.getStringExtra("wpid");
		projectId = in.getStringExtra("pid");
		edonationFlag = in.getStringExtra("edonation");
		// The phone energy alone is kept for the server request, while the total below decides
		// what the user can give.
		phoneEnergy = ImoreApp.getInstance(this).getSession().getEnergy(EnergyManager.EnergyType.Phone);
		nz_energy = ImoreApp.getInstance(this).getSession().getTotalEnergy();
		if (nz_energy > 50000) { // 能量值最多取5万
			nz_energy = 50000;
		}
		// 1000 is the threshold: with 1200 the donate section (jzllyes) and remaining-energy row
		// show; with 800 the not-enough section (jzllno) shows instead.
		if (nz_energy - 1000 >= 0) {
			findViewById(R.id.get_nexp_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.jzllno).setVisibility(View.GONE);
			findViewById(R.id.jzllyes).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.get_nexp_ll).setVisibility(View.GONE);
			findViewById(R.id.jzllno).setVisibility(View.VISIBLE);
			findViewById(R.id.jzllyes).setVisibility(View.GONE);
		}

		// Only the exact extra "0" shows the gift entry; any other value, including a missing
		// extra, shows the no-gift view. The cert extra below follows the same rule.
		if ("0".equals(in.getStringExtra("gift"))) {
			findViewById(R.id.p_d_gift).setVisibility(View.VISIBLE);
			findViewById(R.id.no_gift).setVisibility(View.GONE);

		} else {
			findViewById(R.id.no_gift).setVisibility(View.VISIBLE);
			findViewById(R.id.p_d_gift).setVisibility(View.GONE);

		}

		if ("0".equals(in.getStringExtra("cert"))) {
			findViewById(R.id.certviewyes).setVisibility(View.VISIBLE);
			findViewById(R.id.no_certviewyes).setVisibility(View.GONE);
		} else {

			findViewById(R.id.no_certviewyes).setVisibility(View.VISIBLE);
			findViewById(R.id.certviewyes).setVisibility(View.GONE);

		}
		// Order matters: initViews assigns the fields that bindClickListeners and
		// refreshEnergyDisplay use, and it needs wprojectId already read from the Intent.
		initViews();

		showNotEnoughHint();
		bindClickListeners();
		refreshEnergyDisplay(wprojectId);

	}

	private void initViews() {
		commonTitle = (TextView) findViewById(R.id.commonTitle);
		commonTitle .setText(getResources().getString(R.string.conTime)); // 慈善页面
		get_nexp  = (TextView) findViewById(R.id.en_more_id);
		btncanpay = (ButtonView) findViewById(R.id.btncanpay);
		notenghtText = (TextView) findViewById(R.id.get_nexp_id);
		titleimg_ = (CachedImageView) findViewById(R.id.titleimg);
		endimg_ = (CachedImageView) findViewById(R.id.endimg);
		titlecomimg_ = (CachedImageView) findViewById(R.id.titlecomimg);
		endcomimg_ = (CachedImageView) findViewById(R.id.endcomimg);
		tiltTextView_ = (TextView) findViewById(R.id.pro_title);
		pro_detail_jiantou = (LinearLayout) findViewById(R.id.pro_detail_jiantou);
		desc = (TextView) findViewById(R.id.desc_id_detail);
		countedon_ = (TextView) findViewById(R.id.countedon);
		myedon_ = (TextView) findViewById(R.id.myedon);
		// The map's keys come from loadProjectInfo; they exist only if the wproject row was found.
		Map<String, Object> map = loadProjectInfo(wprojectId);
		// 项目
		titleimg_.setImageUrl((String) map.get("plogo"));
		// 项目主题图片
		endimg_.setImageUrl(SportDbUtils.pickLocalized(context,
				String.valueOf(map.get("ptlogo")),
				String.valueOf(map.get("ptlogo_en"))));
		// 公司
		companyLogo = (String) map.get("clogo");
		// String.valueOf turns a missing or null value into the text "null", while the cast above
		// keeps it as null.
		companyThemeLogo = String.valueOf(map.get("ctlogo"));
		titlecomimg_.setImageUrl((String) map.get("clogo"));
		// 公司主题图片
		endcomimg_.setImageUrl(String.valueOf(map.get("ctlogo")));

		tiltTextView_.setText(SportDbUtils.pickLocalized(context,
				String.valueOf(map.get("title")),
				String.valueOf(map.get("title_en"))));
		company_id = map.get("comid").toString();
		// money holds energy_rec; dividing by 1000 gives the yuan amount, so 25000 is shown as 25
		// followed by the yuan string.
		countedon_.setText(SportDbUtils.formatMoney(Double.parseDouble(map
				.get("money").toString()) / 1000)
				+ ResourceUtil.getString(this, R.string.yuan));

		// 累计---慈善额度
		myedon_.setText(SportDbUtils.formatMoneyString(
				map.get("mydon").toString())
				+ ResourceUtil.getString(this, R.string.yuan));

		String currentDesc = SportDbUtils.pickLocalized(context,
				String.valueOf(map.get("desc")),
				String.valueOf(map.get("desc_en")));

		// Long descriptions are cut to their first 20 characters plus "...": a 25-character text
		// shows 20 characters and the ellipsis.
		if (currentDesc.length() > 20) {
			currentDesc = currentDesc.substring(0, 20) + "...";
		}

		desc.setText(currentDesc);
		// Without a network the page keeps the values from the local database; the task later
		// overwrites countedon_ and myedon_ with server figures.
		if (NetworkUtils.isNetworkAvailable(this)) {
			new LoadDonationTask().execute();
		}

		projectEnergy = queryEnergy(wprojectId);

		Button shareBtn = (Button) findViewById(R.id.btnshare);
		shareBtn.setBackgroundResource(R.drawable.main_btn_share);

		shareBtn.setOnClickListener(new ProEDonationShareClickListener(this));
		findViewById(R.id.hadback_id).setOnClickListener(new ProEDonationCloseClickListener(this));
	}

	/**
	 * Reads the project's stored ENERGY; it returns 0 when no row matches or the query throws.
	 */
	private int queryEnergy(String wpid) {
		int res = 0;
		SqlDatabase db = null;
		Cursor csDetailColumns = null;
		try {
			db = WalkDatabaseHelper.openReadable(this);
			csDetailColumns = db.query("select ENERGY from WPROJECT where id = ? ",new String[] { wpid });
			if (csDetailColumns.moveToNext()) {
				res = csDetailColumns.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (csDetailColumns != null)
				csDetailColumns.close();
			if (db != null)
				db.close();
		}
		return res;
	}

	/**
	 * Also fills in the remaining-energy number, so it must run after initViews has assigned
	 * get_nexp.
	 */
	private void bindClickListeners() {
		get_nexp.setText(nz_energy+""); // 显示剩余能量值
		pro_detail_jiantou.setOnClickListener(new ProEDonationDetailClickListener(this));
		endimg_.setOnClickListener(new ProEDonationInfoClickListener(this));
		endcomimg_.setOnClickListener(new ProEDonationComClickListener(this));
		findViewById(R.id.detail_pro).setOnClickListener(new ProEDonationDonateClickListener(this));
		findViewById(R.id.zixunviewyes).setOnClickListener(new ProEDonationFeedbackClickListener(this));
		// 证书
		findViewById(R.id.certviewyes).setOnClickListener(new ProEDonationLoadClickListener(this));
		// 礼品
		findViewById(R.id.p_d_gift).setOnClickListener(new ProEDonationGiftClickListener(this));
		// 支付
		btncanpay.setOnClickListener(new ProEDonationSubmitClickListener(this));

	}

	private Map<String, Object> loadProjectInfo(String wprojectId) {
		Map<String, Object> map = new HashMap<String, Object>();
		SqlDatabase db = null;
		Cursor c = null;
		Cursor c2 = null;
		try {
			db = WalkDatabaseHelper.openReadable(this);
			// Columns are read by position, so this select order fixes the map keys. The second
			// column aliased ptlogo (index 8, the English theme image) is stored as ptlogo_en, and
			// energy_rec (index 7) is stored as money.
			c = db.query(
					"select (select p.LOGO_FILENAME from project p where p.id = wp.pro_id) as plogo,(select p.THEME_IMG_FILENAME from project p where p.id = wp.pro_id) as ptlogo"
							+ ",wp.TITLE,wp.DESCRIPTION,(select c.LOGO_FILENAME from COMPANY c where wp.com_id = c.id) as clogo,"
							+ "(select c.THEME_IMG_FILENAME from COMPANY c where wp.com_id = c.id) as ctlogo, wp.COM_ID,"
							+ "wp.energy_rec,  (select p.THEME_IMG_FILENAME_en from project p where p.id = wp.pro_id) as ptlogo, wp.title_en,"
							+ "wp.DESCRIPTION_en from wproject wp where wp.id =?;",
					new String[] { wprojectId });
			if (c.moveToNext()) {
				map.put("plogo", c.getString(0));
				map.put("ptlogo", c.getString(1));
				map.put("title", c.getString(2));
				map.put("desc", c.getString(3));
				map.put("clogo", c.getString(4));
				map.put("ctlogo", c.getString(5));
				map.put("comid", c.getString(6));
				map.put("money", c.getString(7));
				// Defaults the cumulative donation to "0" so the key exists even when the user has
				// no usr_pro_don row.
				map.put("mydon", "0");
				map.put("ptlogo_en", c.getString(8));
				map.put("title_en", c.getString(9));
				map.put("desc_en", c.getString(10));
			}
			c2 = db.query(
					"select mydon from usr_pro_don where uid=? and wproid=?",
					new String[] { ImoreApp.getUid(this), wprojectId });

			if (c2.moveToNext()) {
				// A null, empty or literal "null" value from the table counts as no donation and
				// is stored as "0".
				if (c2.getString(0) != null && !"".equals(c2.getString(0))
						&& !"null".equals(c2.getString(0))) {
					map.put("mydon", c2.getString(0));
				} else
					map.put("mydon", "0");// 表里面有NULL值
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
			if (c2 != null)
				c2.close();
			if (db != null)
				db.close();
		}

		return map;
	}

	private void showNotEnoughHint() {
		TextView hintView = (TextView) findViewById(R.id.notenght_text);
		hintView.setTextColor(getResources().getColor(R.color.zh_color));
		hintView.setBackgroundColor(0xFFFFFFFF);
		hintView.setTextSize(15);
		// The absolute gap from 1000 fills the hint text: 800 and 1200 both give 200.
		int diffJes = Math.abs(nz_energy - 1000);
		CharSequence hint = Html.fromHtml(this.getString(R.string.hcdlan,
				diffJes), new JuanzengImageGetter(this), null);
		hintView.setText(hint);
		hintView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Stores the user's cumulative donation for a project so loadProjectInfo can show it without a
	 * network.
	 */
	public static void saveMyDonation(String mydon, String wprojectId,
			Context ctx) {
		SqlDatabase db = null;
		Cursor cs = null;
		String uid = ImoreApp.getUid(ctx);
		try {
			db = WalkDatabaseHelper.openReadable(ctx);

			// A null, empty or literal "null" value is ignored and leaves any stored value
			// unchanged.
			if ((mydon != null) && !"".equals(mydon) && !"null".equals(mydon)) {

				cs = db.query("select * from USR_PRO_DON where wproID = ? "
						+ "and UID  =?", new String[] { wprojectId, uid });
				// Update-or-insert keyed by the user id and project id, so each user and project
				// pair keeps at most one row written here.
				if (cs.moveToNext()) {
					db.execSql(
							"update  USR_PRO_DON set mydon= ? where  uid = ? and wproid=? ",
							new Object[] { mydon, uid, wprojectId });
				} else {
					db.execSql(
							"insert into USR_PRO_DON (UID,wproID,mydon) values (?,?,?)",
							new Object[] { uid, wprojectId, mydon });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null)
				cs.close();
			if (db != null)
				db.close();
		}

	}

	/**
	 * Saves the server's figures for the project: always goes into energy, rec into energy_rec,
	 * and status is derived from both.
	 */
	private void updateEnergy(String wprojectId, String rec, String always) {
		SqlDatabase db = null;
		try {
			db = WalkDatabaseHelper.openReadable(this);
			String gift = "0";
			// status is "1" when rec is at least always, for example rec 800 and always 500, and
			// "0" when rec is smaller or either is empty. A value that fails to parse throws
			// before the update, so the row stays unchanged.
			if (!rec.equals("") && (!always.equals(""))) {
				double diff = Double.parseDouble(rec) - Double.parseDouble(always);
				gift = diff < 0 ? "0" : "1";
			}
			db.execSql(
					"update  wproject set energy= ?,energy_rec=?,status=? where id = ?",
					new String[] { always, rec, gift, wprojectId });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
	}

	// 请求改项目的能量值
	class LoadDonationTask extends AsyncTask<String, Void, Throwable> {
		/**
		 * Set in doInBackground and read in onPostExecute, so both run against the same response.
		 */
		PredictionApi request = null;
		@Override
		protected Throwable doInBackground(String... params) {
			try {
				// Any failure in building or submitting the request is swallowed and null is
				// returned; onPostExecute then finds no data, or partial data, and returns early.
				request = new PredictionApi(ActivityProEDonation.this);
				Map<String, Integer> map = ImoreApp
						.getInstance(ActivityProEDonation.this).getSession()
						.getEnergies();
				map.put(EnergyManager.EnergyType.Phone.getValue(), phoneEnergy);
				request.submit(wprojectId, map, ImoreApp.getInstance(
						ActivityProEDonation.this).getCurrentUser().getToken(), null);
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Throwable result) {
			// Skips UI updates when the activity is no longer active or is closing.
			if (!isActive() || isFinishing())
				return;
			if (request.getData() == null)
				return;
			if (request.getData().opt("nexp") != null) { // 恒定能量值
				// nexp "0" shows the limit-reached message; any other value shows the other
				// message with that value and switches the energy icon.
				if ("0".equals(request.getData().optString("nexp"))) {
					notenghtText.setText(ResourceUtil.getString(
							ActivityProEDonation.this, R.string.jrxdlydsx));
				} else {
					notenghtText.setText(ResourceUtil.getString(
							ActivityProEDonation.this, R.string.hdxdl)
							+ request.getData().opt("nexp"));
					((ImageView) findViewById(R.id.pro_enery_pay))
							.setImageResource(R.drawable.blue_ren);
				}
			}
			// 如果aen-en小于等于0则更新界面
			if (request.getData().opt("en") != null) {
				// With aen 3000 and en 5000 the difference is -2000, so payment is disabled and 3
				// yuan (aen/1000) is shown. With aen 8000 and en 5000 the difference is 3000, so 5
				// yuan (en/1000) is shown. Both values are then passed to updateEnergy as rec=en
				// and always=aen.
				if (((request.getData().optLong("aen") - request.getData()
						.optLong("en")) <= 0)) {
					canPay = false;
					findViewById(R.id.havemore_en).setVisibility(View.GONE);
					findViewById(R.id.zixunviewyes).setVisibility(
							View.VISIBLE);
					// 给用户展示显示
					countedon_
							.setText(SportDbUtils.formatMoney(Double
									.parseDouble(request.getData().optString("aen", "0")) / 1000)
									+ ResourceUtil.getString(
											ActivityProEDonation.this,
											R.string.yuan));
				} else {
					countedon_
							.setText(SportDbUtils.formatMoney(Double
									.parseDouble(request.getData().opt("en")
											.toString()) / 1000)
									+ ResourceUtil.getString(
											ActivityProEDonation.this,
											R.string.yuan));
				}
				// 更新能量值
				updateEnergy(wprojectId, "" + request.getData().opt("en"), ""
						+ request.getData().opt("aen"));
			}

			/**
			 * 我的捐助总额显示到当前页面
			 */
			if (request.getData().opt("mydon") != null) {
				// Displays the server's cumulative total and then persists it for offline views.
				myedon_.setText(SportDbUtils.formatMoneyString(request.getData()
						.opt("mydon").toString())
						+ ResourceUtil.getString(ActivityProEDonation.this,
								R.string.yuan));
				saveMyDonation(request.getData().opt("mydon") + "", wprojectId,
						ActivityProEDonation.this);
			}

		}

	}

	// 刷新能量值
	private void refreshEnergyDisplay(String wprojectId) {
		Cursor c = null;
		SqlDatabase db = null;
		try {
			db = WalkDatabaseHelper.openReadable(this);
			c = db.query(
					"select energy,energy_rec,gift from wproject where id = ?",
					new String[] { wprojectId });
			if (c.moveToNext()) {
				// Columns are energy (index 0) and energy_rec (index 1), which updateEnergy fills
				// with aen and en, so this matches the server-side test aen minus en at or below
				// 0. For example, energy 3000 and rec 5000 give 2000, so the pay button hides and
				// 3 yuan shows.
				if (c.getFloat(1) - c.getFloat(0) >= 0) {
					btncanpay.setVisibility(View.GONE);
					findViewById(R.id.havemore_en).setVisibility(View.GONE);
					findViewById(R.id.zixunviewyes)
							.setVisibility(View.VISIBLE);
					countedon_.setText(SportDbUtils.formatMoney(c.getDouble(0)/ 1000)
							+ ResourceUtil.getString(this, R.string.yuan));
				} else {
					// 更新慈善额度
					countedon_.setText(SportDbUtils.formatMoney(c.getDouble(1)/ 1000)
							+ ResourceUtil.getString(this, R.string.yuan));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
			if (db != null)
				db.close();
		}

	}

	// 回退键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event cancels any running donation task and finishes the
		// activity; the key is still passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (donationTask != null) {
				donationTask.cancel(interruptOnCancel);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocus(boolean focus) {

	}
}
