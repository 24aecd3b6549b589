package com.symetor.pay.account;

import android.content.Intent;
import android.view.View;

// =====================================================
// Cancel button on confirmation page
// =====================================================
final class ConfirmCancelClickListener implements View.OnClickListener {

    final AccountPayConfirmActivity activity;

    ConfirmCancelClickListener(AccountPayConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The countdown is stopped first so no further ticks touch the button. Then the cancel
        // broadcast is sent and the page closes.
        activity.countdownTimer.cancel();

        Intent cancelIntent = new Intent();
        cancelIntent.setAction("com.symetor.pay.CANCEL_BRAROTRO");
        activity.context.sendBroadcast(cancelIntent);

        activity.finish();
    }
}
