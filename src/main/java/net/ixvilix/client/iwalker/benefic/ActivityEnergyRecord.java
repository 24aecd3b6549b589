/*
 * Shows a user's energy totals by source: walking, donations, the energy box and the circle. Local
 * values come from the session's EnergyManager. When a network is available, a LoadRecordTask
 * fetches the server record for the current user and adds each "en" entry to the matching local
 * source. The page first renders zeros, then refreshView redraws it with the session total and any
 * record already held in userData.
 */
package net.ixvilix.client.iwalker.benefic;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import api.endpoint.UserQueryApi;
import net.ixvilix.client.iwalker.EnergyManager;
import net.ixvilix.client.iwalker.EnergyManager.EnergyType;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.util.NetworkUtils;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.widget.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import exception.AppException;
import exception.UnknownErrorException;

public class ActivityEnergyRecord extends ActivityImoreHome {

	private TextView titleView;
	private TextView totalView;
	private TextView walkTotalView;
	private TextView donationTotalView;
	private TextView boxTotalView;
	private TextView circleTotalView;

	// 现有能量:
	private TextView energyView;

	/**
	 * Holds the "usr" object from the last successful fetch; it is null until then, so showRecord
	 * shows only local values.
	 */
	public JSONObject userData = null;

	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.energyrecord);

		titleView = (TextView) findViewById(R.id.commonTitle);

		// 总能量
		totalView = (TextView) findViewById(R.id.tvtotal);

		walkTotalView = (TextView) findViewById(R.id.tvtotalWalk);

		donationTotalView = (TextView) findViewById(R.id.tvtotalE);

		boxTotalView = (TextView) findViewById(R.id.tvtotalBox);

		circleTotalView = (TextView) findViewById(R.id.tvtotaln);

		// 标题栏:能量记录
		titleView.setText(getResources().getString(R.string.erecord));
		// 能量小盒子:
		boxTotalView.setText(" " + "0");
		// 行走所获能量:

		walkTotalView.setText(" " + "0");
		// 爱心仓库所获:
		donationTotalView.setText(" " + "0");
		// 友邻圈所获:
		circleTotalView.setText(" " + "0");
		// 累计:
		totalView.setText(ResourceUtil.getText(this, R.string.leiji) + "0");

		// The "step" extra is shown only briefly, because refreshView replaces the text with the
		// session total.
		int step = getIntent().getIntExtra("step", 0);

		// 现有能量value
		energyView = (TextView) findViewById(R.id.tvenergy);
		energyView.setText(ResourceUtil.getText(this, R.string.nowing) + step);

		// 能量小盒的使用策略
		findViewById(R.id.btnStrategy).setOnClickListener(new EnergyRecordStrategyListener(this));

		// 有网络时从服务器取记录
		if (NetworkUtils.isNetworkAvailable(this)) {
			new LoadRecordTask().execute(new String[0]);
		}

		// Runs before the async task finishes, so the first render uses only session values; the
		// task calls showRecord again once data arrives.
		refreshView();

	}

	/**
	 * Each "en" entry's "chl" picks the source: "0" walking, "1" donation, "2" box, "3" circle.
	 * The box uses the server value alone, while the other three add the local amount. Example:
	 * local phone 10, donation 5, circle 0 and entries {chl 0, val 100} and {chl 2, val 7} give
	 * walking 110, box 7, and a total of 5 + 107 + 0 + 10 = 122. A JSON error stops processing
	 * partway and leaves earlier labels updated.
	 */
	public void showRecord(JSONObject userdata) {
		try {
			boolean isShow = true;
			EnergyManager energyManager = ImoreApp.getInstance(this).getSession();
			walkTotalView.setText(energyManager.getEnergy(EnergyType.Phone) + "");

			donationTotalView.setText(energyManager.getEnergy(EnergyManager.EnergyType.Donation) + "");

			circleTotalView.setText(energyManager.getEnergy(EnergyManager.EnergyType.Circle) + "");
			int total = 0;
			if (userdata != null) {

				JSONArray array = userdata.optJSONArray("en");
				for (int i = 0; i < array.length(); i++) {

					if ("0".equals(array.getJSONObject(i).getString("chl"))) {
						walkTotalView.setText("" + (energyManager.getEnergy(EnergyType.Phone) + array.getJSONObject(i).getInt("val")));
						isShow = false;
					} else if ("1".equals(array.getJSONObject(i).getString("chl"))) {
						donationTotalView.setText(""
								+ (array.getJSONObject(i).getInt("val") + +energyManager
										.getEnergy(EnergyManager.EnergyType.Donation)));
					} else if ("2".equals(array.getJSONObject(i).getString("chl"))) {
						this.boxTotalView.setText("" + array.getJSONObject(i).getInt("val"));
					} else if ("3".equals(array.getJSONObject(i).getString("chl"))) {
						circleTotalView.setText(""
								+ (array.getJSONObject(i).getInt("val") + +energyManager
										.getEnergy(EnergyManager.EnergyType.Circle)));
					}

					// Every entry's val, including unknown chl values, counts toward the total.
					total += array.getJSONObject(i).getInt("val");
				}
				if (isShow) {
					totalView.setText(ResourceUtil.getText(this, R.string.leiji)
							+ (energyManager.getEnergy(EnergyType.Donation) + total
									+ energyManager.getEnergy(EnergyType.Circle) + energyManager
										.getEnergy(EnergyType.Phone)));
				} else {
					totalView.setText(ResourceUtil.getText(this, R.string.leiji)
							+ (energyManager.getEnergy(EnergyType.Donation) + total
									+ energyManager.getEnergy(EnergyType.Circle) + energyManager
										.getEnergy(EnergyType.Phone)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroyed() {

	}

	public void refreshView() {

		// 现有能量value
		energyView.setText(ResourceUtil.getText(this, R.string.nowing)
				+ ImoreApp.getInstance(this).getSession().getTotalEnergy());

		showRecord(userData);

	}

	class LoadRecordTask extends AsyncTask {

		private UserQueryApi request = null;
		private LoadingDialog loadingDialog = null;

		@Override
		protected Object doInBackground(Object... args) {

			return fetchRecord((String[]) args);
		}

		@Override
		protected void onPostExecute(Object result) {

			processResult((Throwable) result);

		}

		@Override
		protected void onPreExecute() {

			if (!isActive() || isFinishing()) {
				return;
			}

			loadingDialog = new LoadingDialog(ActivityEnergyRecord.this, getResources().getString(R.string.waiting));
			loadingDialog.setCancelable(true);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();
		}

		protected Throwable fetchRecord(String... params) {
			try {

				this.request = new UserQueryApi(ActivityEnergyRecord.this);
				// 取记录
				request.submit(ImoreApp.getInstance(ActivityEnergyRecord.this).getCurrentUser().getId(), null);

			} catch (Exception t) {
				return t;
			}

			return null;

		}

		/**
		 * Errors go to handleError, and a non-AppException is wrapped in UnknownErrorException.
		 * The data is shown only when the code is "0000" and the "usr" object has an "en" array.
		 */
		protected void processResult(Throwable error) {

			if (!isActive() || isFinishing()) {
				return;
			}
			if (loadingDialog != null) {
				loadingDialog.cancel();
			}
			if (error != null) {
				handleError(error instanceof AppException ? (AppException) error : new UnknownErrorException(ActivityEnergyRecord.this, error));
				return;
			}

			try {
				if ("0000".equals(request.getCode())) {

					// 记录查询成功
					if (null != request.getData()) {

						userData = request.getData().optJSONObject("usr");

						if (userData != null && userData.optJSONArray("en") != null) {

							showRecord(userData);
						}
					}
				}

			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}
}
