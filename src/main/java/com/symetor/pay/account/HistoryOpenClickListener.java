package com.symetor.pay.account;

import android.content.Intent;
import android.view.View;

// =====================================================
// Open AccountPayHistoryActivity
// =====================================================
final class HistoryOpenClickListener implements View.OnClickListener {
    final AccountPayInputActivity activity;

    HistoryOpenClickListener(AccountPayInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The intent is built with the static app context but started from the activity, so no
        // new-task flag is needed.
        Intent intent = new Intent(AccountPayInputActivity.appContext, AccountPayHistoryActivity.class);
        activity.startActivity(intent);
    }
}
