/*
 * Keeps the donation total in step with the amount typed in ActivityEdonationAndBackPay. It writes
 * the amount in hundredths to totalView and rejects amounts above 1000 by restoring the last
 * accepted text.
 */
package net.ixvilix.client.iwalker.benefic;

import java.math.BigDecimal;
import android.text.Editable;
import android.text.TextWatcher;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.UiUtils;

class DonationAmountWatcher implements TextWatcher {
	final ActivityEdonationAndBackPay activity;
	private String lastText;
	DonationAmountWatcher(ActivityEdonationAndBackPay activity)
	{
		this.activity=activity;
		lastText="1000";
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 当输入金额发出改变时触发
		String text = s.toString();
		// Skipping unchanged text also stops the setText call below from re-entering this method
		// and looping.
		if (text.equals(lastText))
			return;
		// 设置总金额不超过1000
		if (text.equals("") || activity.paymentInput.getText().toString().equals(".")) {
			activity.totalView.setText("0");
		} else {
			double moeny = Double.parseDouble(text);
			if (moeny > 1000) {
				activity.paymentInput.setText(lastText);
				UiUtils.showLongToast(activity, activity.getResources().getString(
						R.string.maxmoney));
				return;
			}
			// Moves the decimal point two places, so "12.34" gives 1234 and "0.5" gives 50. Digits
			// past two decimals are dropped by intValue.
			int amount = BigDecimal.valueOf(moeny).movePointRight(2).intValue();
			activity.totalView.setText(new StringBuilder().append(amount)
					.toString());
		}
		lastText = text;
	}
}
