/*
 * Validates the typed donation and starts the activity's PaymentTask with it. Empty or unparsable
 * input counts as zero and is refused, and so is any amount below 0.01. With no network, only a
 * toast is shown.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.NetworkUtils;
import net.ixvilix.client.iwalker.util.UiUtils;

class DonationSubmitListener implements View.OnClickListener {
	final ActivityEdonationAndBackPay activity;
	DonationSubmitListener(ActivityEdonationAndBackPay activity)
	{
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		double money = 0;
		if (!"".equals(activity.paymentInput.getText().toString()))
			try {
				money = Double.parseDouble(activity.paymentInput.getText()
						.toString());
			} catch (NumberFormatException e) {
				money = 0;
			}
		else
			money = Double.parseDouble("0");
		// There are two checks. Zero or negative shows more_zoo, then a positive amount under
		// 0.01, such as 0.005, shows min_money_big.
		if (!(money > 0)) {
			UiUtils.showShortToastRes(activity, R.string.more_zoo);
			return;
		}else if(!(money>=0.01)){
			UiUtils.showShortToastRes(activity, R.string.min_money_big);
			return;
		}
		if (NetworkUtils.isNetworkAvailable(activity)) {
			ActivityEdonationAndBackPay.PaymentTask pt = activity.new PaymentTask();
			activity.PAYMENT = activity.paymentInput.getText().toString()=="" ? "0":activity.paymentInput.getText().toString();
			// The raw text kept on activity.PAYMENT is replaced by its formatAmount form before it
			// is sent with projectId.
			activity.PAYMENT = activity.formatAmount(activity.PAYMENT);// 格式化金额
			pt.execute(activity.projectId, activity.PAYMENT);
		} else
			UiUtils.showShortToastRes(activity, R.string.err_net_notAvailable);
	}
}
