package com.symetor.pay.account;

import android.view.View;

import model.Account;

// =====================================================
// Select all / deselect all checkbox
// =====================================================
final class SelectAllClickListener implements View.OnClickListener {
    final AccountPayHistoryActivity activity;

    SelectAllClickListener(AccountPayHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int count;
        int i;

        // Checking marks every adapter row and adds each record's id. Where activity.records is
        // shorter than the adapter, the id of a new empty Account is added. Unchecking clears
        // every mark and the whole selection set.
        if (activity.selectAllCheckbox.isChecked()) {
            count = activity.historyAdapter.getCount();
            for (i = 0; i < count; i++) {
                activity.historyAdapter.checkedStates.put(i, true);
                Account account = new Account();
                if (i < activity.records.size()) {
                    account = (Account) activity.records.get(i);
                }
                activity.historyAdapter.selectedAccounts.add("" + account.getAccountId());
            }
            activity.menuButton.setEnabled(true);
        } else {
            count = activity.historyAdapter.getCount();
            for (i = 0; i < count; i++) {
                activity.historyAdapter.checkedStates.put(i, false);
            }
            activity.historyAdapter.selectedAccounts.clear();
            activity.menuButton.setEnabled(false);
        }

        // Redraws so the checkboxes reflect checkedStates.
        activity.historyAdapter.notifyDataSetChanged();
    }
}
