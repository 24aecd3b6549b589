/*
 * Receives the payment result map and copies its fields into an intent for
 * ActivityEdonation_CCBC_Pay_Success, along with the task's projectId as "pid", then opens that
 * screen. A successful result also credits donation energy to the session before the screen
 * starts.
 */
package net.ixvilix.client.iwalker.benefic;

import java.math.BigDecimal;
import android.content.Intent;

import java.util.Map;

import brarotro.PayCallback;
import net.ixvilix.client.iwalker.EnergyManager;
import net.ixvilix.client.iwalker.ImoreApp;

class PayResultCallbackHandler implements PayCallback {
	final ActivityEdonationAndBackPay.PaymentTask task;
	PayResultCallbackHandler(ActivityEdonationAndBackPay.PaymentTask task)
	{
		this.task=task;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(Map json) {
		// Each key read here must be present, since toString on a missing value throws
		// NullPointerException and no screen opens.
		String CHANNEL = json.get("CHANNEL").toString();// 操作渠道代码
		String MERCHANTID = json.get("MERCHANTID").toString();// 商户号
		String POSID = json.get("POSID").toString();// 柜台号
		String BRANCHID = json.get("BRANCHID").toString();// 该商户所属分行号
		String ORDERID = json.get("ORDERID").toString();// 定单号
		String PAYMENT = json.get("PAYMENT").toString();//支付金额单位元
		String REMARK1 = json.get("REMARK1").toString();//商户自定义字段1
		String REMARK2 = json.get("REMARK2").toString();//商户自定义字段2
		String BJOURNAL = json.get("BJOURNAL").toString();// 银行流水号
		String DN = json.get("DN").toString();//支付完成时间
		String SUCCESS = json.get("SUCCESS").toString();// 交易结果
		Intent intent = new Intent();
		intent.putExtra("CHANNEL", CHANNEL);
		intent.putExtra("MERCHANTID", MERCHANTID);
		intent.putExtra("POSID", POSID);
		intent.putExtra("BRANCHID", BRANCHID);
		intent.putExtra("ORDERID", ORDERID);
		intent.putExtra("PAYMENT", PAYMENT);
		intent.putExtra("REMARK1", REMARK1);
		intent.putExtra("REMARK2", REMARK2);
		intent.putExtra("BJOURNAL", BJOURNAL);
		intent.putExtra("DN", DN);
		intent.putExtra("SUCCESS", SUCCESS);
		intent.putExtra("SIGNBANK", "");
		intent.putExtra("pid", task.activity.projectId);
		// Energy is credited only for "Y". PAYMENT is in yuan and is moved two places, so "12.50"
		// adds 1250 and anything below 0.01 is dropped.
		if (SUCCESS.equals("Y")) {
			ImoreApp.getInstance(task.activity).getSession()
					.addEnergy(EnergyManager.EnergyType.Donation,
							new BigDecimal(PAYMENT).movePointRight(2).intValue());
		}
		intent.setClass(task.activity,
				ActivityEdonation_CCBC_Pay_Success.class);
		task.activity.startActivity(intent);
	}
}
