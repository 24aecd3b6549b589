package com.symetor.pay.account;

import android.content.Intent;
import android.view.View;

// =====================================================
// Broadcast the account pay action and close the input page
// =====================================================
final class AccountPayCloseClickListener implements View.OnClickListener {
    final AccountPayInputActivity activity;

    AccountPayCloseClickListener(AccountPayInputActivity context) {
        this.activity = context;
    }

    @Override
    public final void onClick(View v) {
        Intent broadcast = new Intent();
        // The broadcast goes out first, then the input page finishes.
        broadcast.setAction("com.chinamworld.account_pay");
        activity.sendBroadcast(broadcast);
        activity.finish();
    }
}
