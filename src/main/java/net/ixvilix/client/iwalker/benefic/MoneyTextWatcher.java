/*
 * Watches the payment amount field, capping it at 1000 and mirroring the amount in hundredths into
 * the total view; only afterTextChanged does any work.
 */
package net.ixvilix.client.iwalker.benefic;

import java.math.BigDecimal;
import android.text.Editable;
import android.text.TextWatcher;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.UiUtils;

class MoneyTextWatcher implements TextWatcher {
    /**
     * Last accepted text, seeded with "1000" and restored whenever an entry goes over the cap.
     */
    private String lastText;
    final ActivityMore_Webview webview;

    MoneyTextWatcher(ActivityMore_Webview webview) {
        this.webview = webview;
        lastText = "1000";
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String textString = s.toString();
        // Restoring lastText below fires this watcher again; this equality check makes that second
        // pass do nothing.
        if (!textString.equals(lastText)) {
            if (!textString.equals("")
                    && !webview.paymentInput.getText().toString()
                    .equals(".")) {
                double dollars = Double
                        .parseDouble(textString);
                // Over the cap the text reverts and lastText is kept, so typing 1500 after an
                // accepted 100 puts 100 back.
                if (dollars > 1000.0) {
                    webview.paymentInput.setText(lastText);
                    UiUtils
                            .showLongToast(
                                    webview,
                                    ImoreApp.getInstance(webview).getResources()
                                            .getString(R.string.maxmoney));
                    return;
                } else {
                    // Moves the point two places and truncates: 12.34 shows 1234, 0.015 shows 1.
                    webview.totalView.setText(String
                            .valueOf(BigDecimal.valueOf(dollars).movePointRight(2).intValue()));
                }
            } else {
                webview.totalView.setText("0");// 若为空，即默认0
            }
            lastText = textString;
        }

    }
}
