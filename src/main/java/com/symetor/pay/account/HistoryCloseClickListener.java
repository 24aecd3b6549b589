package com.symetor.pay.account;

import android.view.View;

// =====================================================
// Simple close button listener
// =====================================================
final class HistoryCloseClickListener implements View.OnClickListener {
    final AccountPayHistoryActivity activity;

    HistoryCloseClickListener(AccountPayHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Only finishes the history page; no account is passed back to the input page.
        activity.finish();
    }
}
