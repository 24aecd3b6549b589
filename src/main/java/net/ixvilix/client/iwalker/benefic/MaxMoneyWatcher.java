/*
 * Watches the payment amount field on the project info screen, caps the entered amount at 1000,
 * and shows the amount multiplied by 100 in sumView. Only afterTextChanged does any work; the pre
 * field links one call to the next.
 */
package net.ixvilix.client.iwalker.benefic;

import java.math.BigDecimal;
import android.text.Editable;
import android.text.TextWatcher;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.UiUtils;

/**
 * 最大金额监听器
 */
class MaxMoneyWatcher implements TextWatcher {
    final ActivityProInfo activity;
    /**
     * Holds the last accepted text. It starts at "1000", so a rejected entry can always be written
     * back.
     */
    private String  pre = "1000";

    MaxMoneyWatcher(ActivityProInfo activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        String res = s.toString();
        // Writing pre back on rejection fires this watcher again with the same text, and this
        // early return stops that second pass.
        if (res.equals(pre))
            return;
        // Empty text, or a lone ".", cannot be parsed, so the sum shows 0 and that text becomes
        // pre.
        if (res.equals("") || activity.paymentInput.getText().toString().equals(".")) {
            activity.sumView.setText("0");
        } else {
            double val = Double.parseDouble(res);
            if (val > 1000) {
                this.activity.paymentInput.setText(pre);
                ImoreApp imoreapp = ImoreApp.getInstance(this.activity);
                UiUtils.showLongToast(activity, imoreapp.getResources().getString(R.string.maxmoney));
                return;
            } else {
                // Moves the decimal point two places right, so 12.34 becomes 1234; intValue drops
                // the rest, so 12.345 also gives 1234.
                int sum = BigDecimal.valueOf(val).movePointRight(2).intValue();
                // 更新文字显示
                activity.sumView.setText(String.valueOf(sum));
            }
        }
        pre = res;
    }

}
