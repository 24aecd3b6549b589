package com.symetor.pay.account;

import android.view.View;

import app.payment.AccountPayFlow;
import res.StringRes;
import util.CommonUtils;

// =====================================================
// Submit button on input page
// =====================================================
final class InputSubmitClickListener implements View.OnClickListener {

    final AccountPayInputActivity activity;

    InputSubmitClickListener(AccountPayInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A fresh three-slot array is stored statically on every click: account, verify code,
        // code. This order is the order handed to the flow.
        AccountPayInputActivity.cachedStrings = new String[3];
        AccountPayInputActivity.cachedStrings[0] = AccountPayInputActivity.accountInput.getText().toString();

        // If masked, try to get full card number from cache
        if (AccountPayInputActivity.cachedStrings[0].contains("***")) {
            try {
                // If the key lookup or the cache find throws, or the cached number is empty, slot
                // 0 keeps the masked text as typed.
                String firstPart = activity.settings.encrypt(AccountPayInputActivity.cachedStrings[0]);
                String realAccount = activity.cache.findByAcc(firstPart).getDecryptedAccount();
                if (!CommonUtils.isEmpty(realAccount)) {
                    AccountPayInputActivity.cachedStrings[0] = realAccount;
                }
            } catch (Exception e) {
            }
        }

        AccountPayInputActivity.cachedStrings[1] = activity.verifyCodeInput.getText().toString();
        AccountPayInputActivity.cachedStrings[2] = AccountPayInputActivity.codeInput.getText().toString();

        if ((AccountPayInputActivity.cachedStrings[0].length() <= 0) || (AccountPayInputActivity.cachedStrings[1].length() <= 0)
                || (AccountPayInputActivity.cachedStrings[2].length() <= 0)) {
            CommonUtils.showMessage(AccountPayInputActivity.appContext, StringRes.requiredFieldsEmpty);
        } else {
            // Only the verify code has a minimum length: four characters pass, three are rejected.
            if (AccountPayInputActivity.cachedStrings[1].length() < 4) {
                CommonUtils.showMessage(AccountPayInputActivity.appContext, StringRes.codeTooShort);
            } else {
                AccountPayFlow.setArgs(AccountPayInputActivity.cachedStrings);
                try {
                    AccountPayFlow.startFlow(1, AccountPayInputActivity.appContext);
                } catch (Exception e) {
                    String errMsg = e.toString();
                    CommonUtils.showMessage(AccountPayInputActivity.appContext, errMsg);
                }
            }
        }

        // Keep the entered account when the toggle is on
        if (activity.rememberToggle.isChecked()) {
            // This runs whether or not validation passed, so the toggle stores the entered or
            // unmasked account even when no flow started.
            AccountPayInputActivity.rememberAccount = true;
            AccountPayInputActivity.accountToRemember = AccountPayInputActivity.cachedStrings[0];
        }
    }
}
