package com.symetor.pay.account;

import android.os.CountDownTimer;

import res.StringRes;
import util.DrawableLoader;

// =====================================================
// Countdown timer for SMS resend
// =====================================================
final class PayCountdownTimer extends CountDownTimer {

    final AccountPayConfirmActivity activity;

    public PayCountdownTimer(AccountPayConfirmActivity activity, long millisInFuture) {
        // Ticks once per second, and millisInFuture sets the total: 60000 gives about sixty ticks.
        super(millisInFuture, 1000L);
        this.activity = activity;
    }

    /**
     * On finish the button becomes clickable again and gets a fresh resend listener bound to this
     * timer.
     */
    @Override
    public final void onFinish() {
        activity.countdownButton.setClickable(true);
        activity.countdownButton.setText(StringRes.resendText);
        activity.countdownButton.setBackgroundDrawable(DrawableLoader.load(activity.context, "image/ccb_pay_button_onclick.png"));
        activity.countdownTimer.cancel();
        activity.countdownButton.setOnClickListener(new ResendCodeClickListener(this));
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        activity.countdownButton.setClickable(false);
        // Shows whole seconds left, truncated: 59500 ms shows 59.
        activity.countdownButton.setText(StringRes.countdownPrefix + (millisUntilFinished / 1000L) + StringRes.countdownSuffix);
    }
}
