/*
 * Shows the signed-in user's personal centre: avatar and name from the local USR_INFO table, then
 * level, activity, donation and energy figures fetched from the server. initData sets the layout,
 * fills avatar and name, looks up the views, wires click listeners and, when the network is up,
 * starts LoadUserTask. The task queries the server off the UI thread. Back on the UI thread it
 * keeps the returned usr object in userInfo, writes the derived level to the local usr table and
 * fills the views. Displayed energy adds server-side energy entries to counts held in the app
 * session.
 */
package net.ixvilix.client.iwalker.benefic;

import app.database.WalkDatabaseHelper;
import app.database.SqlDatabase;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.EnergyManager.EnergyType;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import api.endpoint.UserQueryApi;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.util.LevelTable;
import net.ixvilix.client.iwalker.util.NetworkUtils;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.SportDbUtils;
import net.ixvilix.client.iwalker.widget.CachedImageView;
import net.ixvilix.client.iwalker.widget.LoadingDialog;
import net.ixvilix.client.iwalker.widget.ProgressLevel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityGeRenCenter extends ActivityImoreHome {
	private TextView levelLeftText; 			//升级所需活跃值
	private TextView levelRightText;    		//升级提示右侧文字
	private ProgressLevel levelProgress;    	//能量等级进度条
	private TextView excText;       			//活跃度
	private TextView donationText;  			//捐赠文字
	private TextView enMoreText;    			//能够捐赠数
	private TextView energySumText; 			//能量总数
	private TextView moneyText;     			//现金价值
	private TextView nowEnergyText; 			//现有能量数
	private TextView aboutMoneyText;    		//现金价值
	private LinearLayout switchFaceLayout;//切换会员头像
	private LinearLayout energyLayout;  		//能量记录按钮入口
	private TextView titleView; 				//公共title
	private TextView levelText; 				//等级
	/**
	 * Null until LoadUserTask gets a "0000" response carrying a usr object; refreshEnergy does
	 * nothing while it is null.
	 */
	public JSONObject userInfo = null;
	/**
	 * Sum of the val fields in the server's en array, added up in LoadUserTask.onPostExecute;
	 * stays 0 until then.
	 */
	private long enTotal = 0;
	;//能量总数

	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.gerencenter);
		loadFaceAndName();
		// Must run before bindListeners and before the task finishes, because both use the view
		// fields it assigns.
		bindViews();
		bindListeners();
		// Without a network the task is never started, so the level, donation and energy views
		// keep whatever the layout gives them.
		if (NetworkUtils.isNetworkAvailable(this)) {
			new LoadUserTask(this).execute();
		}
	}

	/**
	 * 加载头像和头像姓名
	 */
	public void loadFaceAndName() {
		// The avatar view is looked up here rather than in bindViews because this method also runs
		// from onResumed.
		CachedImageView carImage = (CachedImageView) findViewById(R.id.face);
		SqlDatabase conn = null;
		Cursor cur = null;
		try {
			String uid = ImoreApp.getUid(this);
			conn = WalkDatabaseHelper.openWritable(this);
			cur = conn.query(
					"select name,url from USR_INFO where uid = ?",
					new String[] { uid });
			// Only the first matching row is used; with no row for this uid neither avatar nor
			// name is touched.
			if (cur.moveToNext()) {
				// An empty url leaves the current image in place instead of loading an empty
				// address.
				if(!"".equals(cur.getString(1))){
				carImage.setImageUrl(cur.getString(1));
				}
				TextView nameEditText=(TextView)findViewById(R.id.usrname);
				nameEditText.setText(cur.getString(0));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	@Override
	public void onResumed() {
		// Re-reads avatar and name from USR_INFO each time the screen resumes, so a changed row
		// shows without recreating the activity.
		loadFaceAndName();
	}

	/**
	 * 给各个控件绑定数据
	 */
	private void bindViews() {
		levelLeftText = (TextView) findViewById(R.id.havelevel_l);
		levelRightText = (TextView) findViewById(R.id.havelevel_r);
		excText = (TextView) findViewById(R.id.exc);
		donationText = (TextView) findViewById(R.id.nopay_donation);
		enMoreText = (TextView) findViewById(R.id.en_more_id);
		energyLayout = (LinearLayout) findViewById(R.id.getenergy);
		energySumText = (TextView) findViewById(R.id.ensum);
		moneyText = (TextView) findViewById(R.id.enmoney);
		nowEnergyText = (TextView) findViewById(R.id.nowen);
		aboutMoneyText = (TextView) findViewById(R.id.aboutmoney);
		levelProgress = (ProgressLevel) findViewById(R.id.btnp2);
		titleView = (TextView) findViewById(R.id.commonTitle);
		titleView.setText(R.string.pcenter);
		levelText = (TextView) findViewById(R.id.le);
		switchFaceLayout = (LinearLayout) findViewById(R.id.switch_face_rl);
		// 显示当前登陆者姓名
		TextView nameEditText = (TextView) findViewById(R.id.usrname);
		// Runs after loadFaceAndName, so during initData the current user's name replaces the one
		// read from USR_INFO. The refreshEnergy call that follows finds userInfo still null and
		// leaves nowEnergyText unchanged.
		nameEditText.setText(ImoreApp.getInstance(this).getCurrentUser().getName());
		// 显示现有能量总数
		refreshEnergy();
	}

	/**
	 * 绑定所有的事件侦听器
	 */
	private void bindListeners() {
		energyLayout.setOnClickListener(new GeRenEnergyRecordListener(this));
		//详情查看页面跳转
		findViewById(R.id.jz).setOnClickListener(new GeRenDetailListener(this));
		//捐赠文字页面跳转
		findViewById(R.id.jzje).setOnClickListener(new GeRenDonateListener(this));
		//邀请好友页面跳转
		findViewById(R.id.joinpro).setOnClickListener(new CenterOpenInvProListener(this));
		//跳转到切换头像页面
		switchFaceLayout.setOnClickListener(new CenterOpenSetIconListener(this));
	}

	@Override
	protected void onDestroyed() {
	}

	/**
	 * 刷新现有能量
	 */
	public void refreshEnergy() {
		try {
			// Returns without change until the server data has arrived.
			if (userInfo != null) {
				JSONArray enArr = userInfo.optJSONArray("en");
				int serverEnergy = 0;
				// A missing en array gives null from optJSONArray, so the loop never runs and
				// serverEnergy stays 0.
				for (int i = 0; enArr != null && i < enArr.length(); i++) {
					JSONObject ene = enArr.getJSONObject(i);
					// getInt throws JSONException when an entry has no numeric val; the catch
					// below then leaves nowEnergyText as it was.
					serverEnergy += ene.getInt("val");
				}
				// Example: en entries of 100 and 50 plus a session total of 30 show "180".
				nowEnergyText.setText((serverEnergy + ImoreApp.getInstance(this).getSession().getTotalEnergy()) + "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//回调函数获取到服务器用户数据信息
	public class LoadUserTask extends AsyncTask<String, String, Throwable> {
		/**
		 * Only used to build the first UserQueryApi; doInBackground replaces that instance before
		 * submitting.
		 */
		private ActivityImore activity = null;
		private UserQueryApi service = null;
		private LoadingDialog waitDialog = null;

		public LoadUserTask(ActivityImore activity) {
			this.activity = activity;
			this.service = new UserQueryApi(this.activity);
		}

		@Override
		protected void onPreExecute() {
			// The dialog is only created while the activity is active and not finishing; otherwise
			// waitDialog stays null and onPostExecute skips cancelling it.
			if (ActivityGeRenCenter.this.isActive() && !ActivityGeRenCenter.this.isFinishing()) {
				waitDialog = new LoadingDialog(ActivityGeRenCenter.this, getResources().getString(R.string.waiting));
				waitDialog.setCancelable(true);
				waitDialog.setCanceledOnTouchOutside(false);
				waitDialog.show();
			}
		}

		@Override
		protected Throwable doInBackground(String... arg0) {
			try {
				service = new UserQueryApi(ActivityGeRenCenter.this);
				// Failures are swallowed here, so onPostExecute learns of them only through
				// service.getCode() and getData().
				service.submit(ImoreApp.getInstance(ActivityGeRenCenter.this).getCurrentUser().getUserId(), null);
			} catch (final Exception e) {

			}
			// Always returns null; onPostExecute does not read its parameter.
			return null;
		}

		protected void onPostExecute(Throwable error) {
			/**
			 * 当Activity处于活动状态且没结束时，才能去更新UI
			 */
			if (waitDialog != null && !ActivityGeRenCenter.this.isFinishing()) {
				waitDialog.cancel();
			}
			// Views are only filled while the activity is active and not finishing.
			if (ActivityGeRenCenter.this.isActive() && !ActivityGeRenCenter.this.isFinishing()) {

				int exp = 0;//活跃值
				int exc = 0;//活跃度
				int pnum = 0;
				String mo = "0";//能捐赠的金额
				String id = "";//用户ID
				try {
					// Only a "0000" code with non-null data is used; any other response leaves
					// every figure at its default above.
					if ("0000".equals(service.getCode()) && service.getData() != null) {
						userInfo = service.getData().optJSONObject("usr");
						if (userInfo != null) {
							// Each field falls back to its default when absent. A present value
							// that isn't a number makes getInt throw, which skips the remaining
							// fields and saveExp, while the views below still show what was read.
							if (userInfo.opt("exp") != null) {
								exp = userInfo.getInt("exp");
							} else {
								exp = 0;
							}
							if (userInfo.opt("exc") != null) {
								exc = userInfo.getInt("exc");
							} else {
								exc = 0;
							}
							if (userInfo.opt("pnum") != null) {
								pnum = userInfo.getInt("pnum");
							} else {
								pnum = 0;
							}

							if (userInfo.opt("mo") != null) {
								mo = userInfo.getString("mo");
							} else {
								mo = "0";
							}
							// optString gives an empty string when id is missing, and saveExp then
							// runs with that value.
							id = userInfo.optString("id");
							JSONArray enArr = userInfo.optJSONArray("en");
							for (int i = 0; enArr != null && i < enArr.length(); i++) {
								JSONObject ene = enArr.getJSONObject(i);
								// optLong gives 0 for an entry without val, so such entries add
								// nothing.
								enTotal += ene.optLong("val");
							}
						}

						// Stores the level derived from exp, not exp itself.
						saveExp(LevelTable.findLevel(exp), id, ActivityGeRenCenter.this);
					}

				} catch (JSONException e2) {

					e2.printStackTrace();
				}

				excText.setText(exc + "%");
				// Example: if getThreshold returns 100 for the level and exp is 80,
				// differencePoint is 20 and the hint shows 21.
				int differencePoint = LevelTable.getThreshold(LevelTable.findLevel(exp))-exp;
				levelText.setText("LV" + LevelTable.findLevel(exp));
				levelLeftText.setText(ResourceUtil.getString(ActivityGeRenCenter.this, R.string.sjxy_l) + (differencePoint + 1));
				levelRightText.setText(ResourceUtil.getString(ActivityGeRenCenter.this, R.string.sjxy_r));
				donationText.setText(pnum + ""); //已捐赠文字
				// The server's "0" is shown as "0.00"; any other string is shown as sent.
				if (mo.equals("0")) { //设置能捐赠数
					enMoreText.setText("0.00" + ResourceUtil.getString(ActivityGeRenCenter.this, R.string.yuan));
				} else
					enMoreText.setText(mo + ResourceUtil.getString(ActivityGeRenCenter.this, R.string.yuan));
				// The total here is server energy only; the session's Phone and Circle energy are
				// added just below for the current-energy line.
				energySumText.setText("" + enTotal);

				// Example: an enTotal of 2000 becomes 2.0 before formatMoney formats it.
				double enTotalnew = enTotal / 1000.0;

				moneyText.setText(ResourceUtil.getString(ActivityGeRenCenter.this,
						R.string.yue) + SportDbUtils.formatMoney(enTotalnew) + ResourceUtil.getString(ActivityGeRenCenter.this, R.string.yuan));

				//刷新用户可用能量总值
				long availableEnergy = enTotal
						+ ImoreApp.getInstance(ActivityGeRenCenter.this)
								.getSession().getEnergy(EnergyType.Phone);
				//刷新用户可用能量总值
				nowEnergyText
						.setText(""
								+ (availableEnergy + ImoreApp
										.getInstance(ActivityGeRenCenter.this)
										.getSession()
										.getEnergy(EnergyType.Circle)));
				// After this line availableEnergy is server energy plus Phone plus Circle. For
				// example, 2000 + 300 + 200 = 2500, which shows as 2.5 after rounding.
				availableEnergy = availableEnergy
						+ ImoreApp.getInstance(ActivityGeRenCenter.this)
								.getSession().getEnergy(EnergyType.Circle);
				double newMoney = availableEnergy / 1000.0;//限价换算公式
				aboutMoneyText.setText(ResourceUtil.getString(ActivityGeRenCenter.this,
								R.string.yue)
								+ SportDbUtils.roundTwoDecimals(newMoney) + ResourceUtil.getString(ActivityGeRenCenter.this, R.string.yuan) );
				// The progress bar takes raw exp as a string, not the level.
				levelProgress.setLevel(String.valueOf(exp), ActivityGeRenCenter.this);

			}

		}

		/**
		 * Writes the level into the exp column of the local usr row whose id matches the server's
		 * user id.
		 */
		private void saveExp(int level, String userId, ActivityImore activity) {

			SqlDatabase conn = null;
			try {
				conn = WalkDatabaseHelper.openWritable(activity);
				conn.beginTransaction();
				conn.execSql("update usr set exp =? where id = ?", new Object[] {
						level, userId });
				conn.setTransactionSuccessful();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					// endTransaction runs in finally, so the transaction opened above is ended
					// even when execSql throws.
					conn.endTransaction();
					conn.close();
				}
			}
		}
	}
}
