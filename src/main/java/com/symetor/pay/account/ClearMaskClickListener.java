package com.symetor.pay.account;

import android.view.View;

// =====================================================
// Clear masked account number if present
// =====================================================
final class ClearMaskClickListener implements View.OnClickListener {
    final AccountPayInputActivity activity;

    ClearMaskClickListener(AccountPayInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Only text containing "***" is cleared; a fully typed number is left alone.
        if (AccountPayInputActivity.accountInput.getText().toString().contains("***")) {
            AccountPayInputActivity.accountInput.getText().clear();
        }
    }
}
