package com.symetor.pay.account;

import android.app.AlertDialog;
import android.view.View;

import res.StringRes;

// =====================================================
// Delete button - confirm before deleting records
// =====================================================
final class HistoryDeleteClickListener implements View.OnClickListener {
    final AccountPayHistoryActivity activity;

    HistoryDeleteClickListener(AccountPayHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // With nothing selected, the menu button is disabled and no dialog appears. Otherwise
        // deletion waits for the confirm button, and cancel does nothing.
        if (activity.historyAdapter.selectedAccounts.size() == 0) {
            activity.menuButton.setEnabled(false);
        } else {
            activity.menuButton.setEnabled(true);

            new AlertDialog.Builder(activity.context)
                .setTitle(StringRes.deleteDialogTitle)
                .setMessage(StringRes.deleteDialogMessage)
                .setPositiveButton(StringRes.confirmText, new DeleteConfirmListener(this))
                .setNegativeButton(StringRes.cancelText, null)
                .show();
        }
    }
}
