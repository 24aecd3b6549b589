package com.symetor.pay.account;

import android.content.DialogInterface;

// =====================================================
// Back dialog handler - reset input and close page
// =====================================================
final class ConfirmBackDialogListener implements DialogInterface.OnClickListener {
    final AccountPayConfirmActivity activity;

    ConfirmBackDialogListener(AccountPayConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Resets the input page state first, then closes only this confirmation page.
        AccountPayInputActivity.reset(activity.context);
        activity.finish();
    }
}
