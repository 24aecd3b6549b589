/*
 * Shows the payment result chosen by the "SUCCESS" extra: "Y" gives the success layout with
 * amount, derived energy and project name, while "N" and "U" give the fail and unknown layouts.
 * Title, retry, home and share buttons are bound after the layout is set, so each of the three
 * layouts must contain those views.
 */
package net.ixvilix.client.iwalker.benefic;

import java.math.BigDecimal;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;

public class ActivityEdonation_CCBC_Pay_Success extends ActivityImoreHome {

	private Button oncePayButton;

	private TextView titleView;

	private TextView moneyView;
	private TextView energyView;
	private TextView resultView;
	// 捐赠成功后前面文字显示项目名称
	String projectId;
	/**
	 * Energy shown on success: the payment in cents, e.g. "12.34" gives 1234 and "5" gives 500; it
	 * stays 0 when no payment extra is present.
	 */
	int base = 0;

	@Override
	protected void initData(Bundle savedInstanceState) {
		String payResult = getIntent().getExtras().getString("SUCCESS");
		String payment = getIntent().getExtras().getString("PAYMENT");
		projectId = getIntent().getExtras().getString("pid");
		if ("Y".equals(payResult)) {
			setContentView(R.layout.ccbc_donation_success);
			if (payment != null) {
				base = new BigDecimal(payment).movePointRight(2).intValue();
			}
			resultView = (TextView) findViewById(R.id.pro_e_donation_txt_id);
			moneyView = (TextView) findViewById(R.id.jemoney);
			energyView = (TextView) findViewById(R.id.henergy);
			moneyView.setText(" " + payment);
			energyView.setText("" + base);
			resultView.setText(getString(R.string.ccbc_eback, queryProjectName(projectId)));
		} else if ("N".equals(payResult)) {
			setContentView(R.layout.ccbc_donation_fail);
		} else if ("U".equals(payResult)) {
			setContentView(R.layout.ccbc_donation_unknown);
		}

		titleView = (TextView) findViewById(R.id.commonTitle);
		titleView.setText(R.string.pay_result);
		oncePayButton = (Button) findViewById(R.id.once_ccbc_pay);
		bindListeners();

	}

	private void bindListeners() {

		oncePayButton.setOnClickListener(new EdonationSuccessBackListener(this));

		findViewById(R.id.hadback_id).setOnClickListener(new EdonationSuccessHomeListener(this));

		findViewById(R.id.share_id).setOnClickListener(new EdonationShareListener(this));
	}

	/**
	 * Looks up the project name by id. It returns an empty string when no row matches, so the
	 * success text then shows no name.
	 */
	String queryProjectName(String projectId) {
		String projectName = "";
		Cursor cursor = null;
		SqlDatabase db = null;
		try {
			db = WalkDatabaseHelper.openReadable(this);
			String sql = "select name from project where id=?";
			cursor = db.query(sql, new String[] { projectId });
			if (cursor.moveToNext()) {
				projectName = cursor.getString(0);
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (db != null) {
				db.close();
			}

		}
		return projectName;
	}
}
