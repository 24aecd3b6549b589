/*
 * Handles the payment library's result map: it copies the map's fields into an intent, credits
 * donation energy when the payment succeeded, and opens the pay success screen with the activity's
 * pid.
 */
package net.ixvilix.client.iwalker.benefic;

import java.math.BigDecimal;
import android.content.Intent;

import java.util.Map;

import brarotro.PayCallback;

import net.ixvilix.client.iwalker.EnergyManager;
import net.ixvilix.client.iwalker.ImoreApp;

class PaymentResultCallback implements PayCallback {
	final ActivityMore_Webview.OrderTask task;

	PaymentResultCallback(ActivityMore_Webview.OrderTask task) {
		this.task = task;
	}

	@Override
	public void onResult(Map map) {
		String channel = map.get("CHANNEL").toString();
		String merchantID = map.get("MERCHANTID").toString();
		String posID = map.get("POSID").toString();
		String branchID = map.get("BRANCHID").toString();
		String orderID = map.get("ORDERID").toString();
		String payment = map.get("PAYMENT").toString();
		String remark1 = map.get("REMARK1").toString();
		String remark2 = map.get("REMARK2").toString();
		String bjournal = map.get("BJOURNAL").toString();
		String dn = map.get("DN").toString();
		String sucess = map.get("SUCCESS").toString();
		Intent intent = new Intent();
		intent.putExtra("CHANNEL", channel);
		intent.putExtra("MERCHANTID", merchantID);
		intent.putExtra("POSID", posID);
		intent.putExtra("BRANCHID", branchID);
		intent.putExtra("ORDERID", orderID);
		intent.putExtra("PAYMENT", payment);
		intent.putExtra("REMARK1", remark1);
		intent.putExtra("REMARK2", remark2);
		intent.putExtra("BJOURNAL", bjournal);
		intent.putExtra("DN", dn);
		intent.putExtra("SUCCESS", sucess);
		intent.putExtra("SIGNBANK", "");
		intent.putExtra("pid", task.activity.pid);
		// Energy is added only when SUCCESS is "Y"; the success screen opens in every case.
		if (sucess.equals("Y")) {
			// PAYMENT is parsed as a decimal and shifted two places, so "12.34" adds 1234 and "5"
			// adds 500; intValue drops any further digits, so "1.239" gives 123.
			ImoreApp.getInstance(task.activity).getSession().addEnergy(EnergyManager.EnergyType.Donation, new BigDecimal(payment).movePointRight(2).intValue());
		}
		intent.setClass(task.activity, ActivityEdonation_CCBC_Pay_Success.class);
		task.activity.startActivity(intent);

	}

}
