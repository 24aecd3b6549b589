/*
 * Validates the amount typed on the project info screen. When the amount is positive, at least
 * 0.01, and the network is available, it starts a PaymentTask with the project id and the
 * formatted amount. Each failed check shows its own short toast.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.NetworkUtils;
import net.ixvilix.client.iwalker.util.UiUtils;

/**
 * 支付的提交类
 */
class SubmitPaymentListener implements View.OnClickListener {
    final ActivityProInfo activity;

    SubmitPaymentListener(ActivityProInfo activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String ss = activity.paymentInput.getText().toString();
        double res;
        if (!"".equals(ss)) {
            try {
                res = Double.parseDouble(ss);
            } catch (NumberFormatException e) {
                // Text that cannot be parsed is treated as zero, so it gets the more_zoo message.
                res = 0;
            }
        } else {
            res = Double.parseDouble("0");
        }

        if (res > 0) {
            // Amounts above 0 but below 0.01, such as 0.005, are rejected with the min_money_big
            // message.
            if (res >= 0.01) {
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    ActivityProInfo.PaymentTask task = activity.new PaymentTask();
                    // payAmount is set on the activity and normalized by formatAmount before
                    // execute sends it to the task.
                    activity.payAmount = (activity.paymentInput.getText().toString() == "" ? "0" : activity.paymentInput.getText().toString());
                    activity.payAmount = activity.formatAmount(activity.payAmount);

                    task.execute(new String[] { activity.projectId, activity.payAmount });
                } else {
                    UiUtils.showShortToastRes(activity, R.string.err_net_notAvailable);
                }
            } else {
                UiUtils.showShortToastRes(activity, R.string.min_money_big);
            }
        } else {
            UiUtils.showShortToastRes(activity, R.string.more_zoo);
        }
    }

}
