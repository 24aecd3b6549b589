/*
 * Validates the entered amount and, when it is at least 0.01 and a network is up, starts the
 * activity's order task with the product id and the formatted amount.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.NetworkUtils;
import net.ixvilix.client.iwalker.util.UiUtils;

class PayClickListener implements View.OnClickListener {
    final ActivityMore_Webview webview;

    PayClickListener(ActivityMore_Webview webview) {
        this.webview = webview;
    }

    @Override
    public void onClick(View v) {
        double dollars = 0.0;
        String text = webview.paymentInput.getText().toString();
        // Empty or unparsable text both count as zero, which ends in the more_zoo toast.
        if (!"".equals(text)) {
            try {
                dollars = Double.parseDouble(text);
            } catch (NumberFormatException e) {
                dollars = 0;
            }
        } else {
            dollars = Double.parseDouble("0");
        }

        if (dollars > 0) {
            // Reached only for positive amounts, so this splits off values such as 0.005, which
            // get the min_money_big toast.
            if (dollars >= 0.01) {
                if (NetworkUtils.isNetworkAvailable(webview)) {
                    // OrderTask is an inner class of the activity, so it must be created through
                    // that instance.
                    ActivityMore_Webview.OrderTask orderTask = webview.new OrderTask();
                    webview.payment = webview.paymentInput
                            .getText()
                            .toString() == "" ? "0"
                            : webview.paymentInput.getText()
                            .toString();
                    // The activity's payment field is overwritten with its formatted form before
                    // the task receives it.
                    webview.payment = webview.formatAmount(webview.payment);
                    orderTask.execute(webview.pid, webview.payment);
                } else {
                    UiUtils.showShortToastRes(webview,
                            R.string.err_net_notAvailable);
                }
            } else {
                UiUtils.showShortToastRes(webview, R.string.min_money_big);
            }
        } else {
            UiUtils.showShortToastRes(webview, R.string.more_zoo);
        }
    }
}
