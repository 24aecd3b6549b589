package com.symetor.pay.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// =====================================================
// Closes the confirmation page on the flow's close broadcasts
// =====================================================
final class ConfirmCloseReceiver extends BroadcastReceiver {
    final AccountPayConfirmActivity activity;

    ConfirmCloseReceiver(AccountPayConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
