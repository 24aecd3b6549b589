package com.symetor.pay.account;

import android.view.View;

import app.payment.AccountPayFlow;
import res.StringRes;
import util.DrawableLoader;

//===================================================
// Resend SMS code implementation
// Handles resend button clicks for SMS code
//===================================================
final class ResendCodeClickListener implements View.OnClickListener {
    final PayCountdownTimer timer;

    ResendCodeClickListener(PayCountdownTimer timer) {
        this.timer = timer;
    }

    @Override
    public final void onClick(View arg0) {
        // retryCount counts resend clicks and is compared with resentCountValue below.
        AccountPayConfirmActivity activity = timer.activity;
        activity.retryCount++;
        // msgIndexValue wraps from 99 back to 1, so it stays within 1..99.
        activity.msgIndexValue++;

        if (activity.msgIndexValue > 99) {
            activity.msgIndexValue = 1;
        }

        // Two-digit indexes use the normal hint prefix; single digits use the short one.
        if (activity.msgIndexValue > 9) {
            timer.activity.smsInput.setHint(StringRes.smsHintPrefix + timer.activity.msgIndexValue + StringRes.smsHintSuffix);
        } else {
            timer.activity.smsInput.setHint(StringRes.smsHintShortPrefix + timer.activity.msgIndexValue + StringRes.smsHintSuffix);
        }

        timer.activity.countdownButton.setText(StringRes.countdownPrefix + timer.activity.maxTime + StringRes.countdownSuffix);
        timer.activity.countdownButton.setClickable(false);

        timer.activity.countdownButton.setBackgroundDrawable(DrawableLoader.load(timer.activity.context, "image/ccb_pay_button_unonclick.png"));
        try {
            // The SMS request goes out with the new index before the limit check, so the click
            // that passes the limit still sends.
            AccountPayFlow.sendSmsCode(
                timer.activity.payInfo, String.valueOf(timer.activity.msgIndexValue), timer.activity.context);
        } catch (Exception ex) {
            timer.activity.countdownButton.setText(StringRes.resendText);
            timer.activity.countdownButton.setBackgroundDrawable(DrawableLoader.load(timer.activity.context, "image/ccb_pay_button_onclick.png"));
            timer.activity.countdownButton.setClickable(true);
            return;
        }

        // Once clicks exceed resentCountValue, the timer stops and an alert shows. With a limit of
        // 3, the fourth click sends and then alerts.
        if (timer.activity.retryCount > timer.activity.resentCountValue) {
            timer.activity.smsInput.setHint(StringRes.smsHintPrefix + timer.activity.msgIndexValue + StringRes.smsHintSuffix);
            timer.activity.countdownButton.setText(StringRes.resendText);
            timer.activity.countdownButton.setBackgroundDrawable(DrawableLoader.load(timer.activity.context, "image/ccb_pay_button_onclick.png"));
            timer.activity.countdownTimer.cancel();
            timer.activity.showAlert(StringRes.resendLimitReached);
        } else {
            timer.activity.countdownTimer.start();
        }
    }
}
