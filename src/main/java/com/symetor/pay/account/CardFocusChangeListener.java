package com.symetor.pay.account;

import android.view.View;

// =====================================================
// Focus change listener for card input field
// =====================================================
final class CardFocusChangeListener implements View.OnFocusChangeListener {
    final AccountPayInputActivity activity;

    CardFocusChangeListener(AccountPayInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus erases a masked number entirely, so it is retyped rather than edited
        // around the mask.
        if (hasFocus
            && AccountPayInputActivity.accountInput.getText().toString().contains("***")) {
            AccountPayInputActivity.accountInput.getText().clear();
        }
    }
}
