package com.symetor.pay.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// =====================================================
// Closes the saved-accounts page on the flow's close/cancel broadcasts
// =====================================================
final class HistoryCloseReceiver extends BroadcastReceiver {
    final AccountPayHistoryActivity activity;

    HistoryCloseReceiver(AccountPayHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
