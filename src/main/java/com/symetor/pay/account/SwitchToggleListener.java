package com.symetor.pay.account;

import android.view.View;

import util.DrawableLoader;

// =====================================================
// Toggle switch listener - update the flag and the switch image
// =====================================================
final class SwitchToggleListener implements View.OnClickListener {
    final AccountPayInputActivity activity;

    SwitchToggleListener(AccountPayInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The toggle has already flipped when this runs. Its new state sets rememberAccount and picks
        // the open or close image.
        if (activity.rememberToggle.isChecked()) {
            AccountPayInputActivity.rememberAccount = true;
            activity.rememberToggle.setChecked(true);
            activity.rememberToggle.setBackgroundDrawable(DrawableLoader.load(AccountPayInputActivity.appContext, "image/ccb_pay_open.png"));
        } else {
            AccountPayInputActivity.rememberAccount = false;
            activity.rememberToggle.setChecked(false);
            activity.rememberToggle.setBackgroundDrawable(DrawableLoader.load(AccountPayInputActivity.appContext, "image/ccb_pay_close.png"));
        }
    }
}
