package com.symetor.pay.account;

import android.view.View;

// =====================================================
// Refresh button listener for captcha operation
// =====================================================
final class SubmitRefreshClickListener implements View.OnClickListener {
    final AccountPayInputActivity activity;

    SubmitRefreshClickListener(AccountPayInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Ignored until an image result re-enables the page. The secure keyboard is hidden before
        // a new verify request goes out.
        if (activity.enabled) {
            if (activity.securityKeyboard != null) {
                activity.securityKeyboard.dismiss();
            }
            activity.sendVerifyRequest(AccountPayInputActivity.appContext);
        }
    }
}
