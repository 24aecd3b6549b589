package com.symetor.pay.account;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

// =====================================================
// ListView item click - select account
// =====================================================
final class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    final AccountPayHistoryActivity activity;

    HistoryItemClickListener(AccountPayHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored while the placeholder is shown. Otherwise the row's "account" value is
        // copied to the input page and this page closes.
        if (!activity.noAccount) {
            HashMap itemMap = (HashMap) activity.accountListView.getAdapter().getItem(position);
            String accNo = (String) itemMap.get("account");
            AccountPayInputActivity.setAccountText(accNo);
            activity.finish();
        }
    }
}
