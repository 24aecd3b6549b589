package com.symetor.pay.account;

import android.content.DialogInterface;
import android.content.Intent;

// =====================================================
// Close dialog handlers - exit entire flow
// =====================================================
final class ConfirmCloseDialogListener implements DialogInterface.OnClickListener {
    final AccountPayConfirmActivity activity;

    ConfirmCloseDialogListener(AccountPayConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Sends the close broadcast only. This page is not finished here, so closing depends on
        // whoever receives it.
        Intent cancelIntent = new Intent();
        cancelIntent.setAction("com.symetor.pay.CLOSE_BRAROTRO");
        activity.context.sendBroadcast(cancelIntent);
    }
}
