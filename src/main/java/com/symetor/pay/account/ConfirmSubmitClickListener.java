package com.symetor.pay.account;

import android.view.View;

import app.payment.AccountPayFlow;
import res.StringRes;
import util.CommonUtils;

// =====================================================
// Submit button on confirmation page
// =====================================================
final class ConfirmSubmitClickListener implements View.OnClickListener {

    final AccountPayConfirmActivity activity;

    ConfirmSubmitClickListener(AccountPayConfirmActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds the argument array from the visible fields, and its length selects the checks. It has
     * 1 item when openFlag is off, 3 when openFlag is on, and 5 when account30Flag is also set.
     * Each path starts the flow at step 2 only after its checks pass.
     */
    @Override
    public final void onClick(View v) {
        if (AccountPayConfirmActivity.openFlag) {
            activity.items = new String[3];
            activity.items[0] = activity.accountInput.getText().toString();
            activity.items[1] = activity.smsCodeInput.getText().toString();
            activity.items[2] = activity.smsInput.getText().toString();

            // account30Flag matters only when openFlag is on, and it replaces the three-item array
            // built above.
            if (AccountPayConfirmActivity.account30Flag) {
                activity.items = new String[5];
                activity.items[0] = activity.accountInput.getText().toString();
                activity.items[1] = activity.smsCodeInput.getText().toString();
                activity.items[2] = activity.cardPasswordInput.getText().toString();
                activity.items[3] = activity.phoneInput.getText().toString();
                activity.items[4] = activity.smsInput.getText().toString();
            }
        } else {
            activity.items = new String[1];
            activity.items[0] = activity.smsInput.getText().toString();
        }

        // A one-item array needs only a non-empty SMS code. When it is empty, focus moves to the
        // SMS field.
        if (activity.items.length == 1) {
            if (activity.items[0].length() <= 0) {
                CommonUtils.showMessage(activity.context, StringRes.smsCodeEmpty);
                activity.smsInput.requestFocus();
            } else {
                AccountPayFlow.setArgs(activity.items);
                try {
                    AccountPayFlow.startFlow(2, activity.context);
                } catch (Exception e) {
                    String errMsg = e.toString();
                    CommonUtils.showMessage(activity.context, errMsg);
                }
            }
        } else if (activity.items.length == 3) {
            // 3 items: account, sms code, sms
            if ((activity.items[0].length() <= 0) || (activity.items[1].length() <= 0) || (activity.items[2].length() <= 0)) {
                CommonUtils.showMessage(activity.context, StringRes.requiredFieldsEmpty);
            } else {
                if (!activity.agreeCheckBox.isChecked()) {
                    CommonUtils.showMessage(activity.context, StringRes.agreementUnchecked);
                } else {
                    AccountPayFlow.setArgs(activity.items);
                    try {
                        AccountPayFlow.startFlow(2, activity.context);
                    } catch (Exception e) {
                        String errMsg = e.toString();
                        CommonUtils.showMessage(activity.context, errMsg);
                    }
                }
            }
        } else if (activity.items.length == 5) {
            // 5 items: account, sms code, card password, phone, sms
            if ((activity.items[0].length() <= 0) || (activity.items[1].length() <= 0) || (activity.items[4].length() <= 0)) {
                CommonUtils.showMessage(activity.context, StringRes.requiredFieldsEmpty);
            } else {
                // Slots 2 and 3 are checked one at a time, so focus lands on the first empty one.
                // They are not covered by the required-fields message.
                if (activity.items[2].length() <= 0) {
                    CommonUtils.showMessage(activity.context, StringRes.cardPasswordEmpty);
                    activity.cardPasswordInput.requestFocus();
                } else {
                    if (activity.items[3].length() <= 0) {
                        CommonUtils.showMessage(activity.context, StringRes.phoneEmpty);
                        activity.phoneInput.requestFocus();
                    } else {
                        // After the presence checks, slot 2 must be exactly 3 characters and slot
                        // 3 exactly 4. For example, "12" or "12345" in slot 3 is rejected.
                        if ((activity.items[2].length() != 3) || (activity.items[3].length() != 4)) {
                            CommonUtils.showMessage(activity.context, StringRes.cardInfoLengthInvalid);
                        } else {
                            try {
                                if (!activity.agreeCheckBox.isChecked()) {
                                    CommonUtils.showMessage(activity.context, StringRes.agreementUnchecked);
                                } else {
                                    AccountPayFlow.setArgs(activity.items);
                                    AccountPayFlow.startFlow(2, activity.context);
                                }
                            } catch (Exception e) {
                                String errMsg = e.toString();
                                CommonUtils.showMessage(activity.context, errMsg);
                            }
                        }
                    }
                }
            }
        }
    }
}
