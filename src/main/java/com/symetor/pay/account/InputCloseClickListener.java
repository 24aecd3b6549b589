package com.symetor.pay.account;

import android.view.View;

// =====================================================
// Close button on input page
// =====================================================
final class InputCloseClickListener implements View.OnClickListener {

    final AccountPayInputActivity activity;

    InputCloseClickListener(AccountPayInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Closes only this page. No broadcast is sent, so the rest of the flow is left open.
        activity.finish();
    }
}
