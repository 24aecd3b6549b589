package com.symetor.pay.account;

import android.view.View;

// =====================================================
// Agreement link on confirmation page - show the agreement page
// =====================================================
final class ConfirmClickListener implements View.OnClickListener {
    final AccountPayConfirmActivity activity;

    ConfirmClickListener(AccountPayConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The agreement's address came with the account check as "url", kept as the nickname.
        activity.webViewHelper.showPage(activity.payInfo.getNickname());
    }
}
