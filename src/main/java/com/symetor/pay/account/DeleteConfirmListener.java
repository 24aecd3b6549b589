package com.symetor.pay.account;

import android.content.DialogInterface;

import java.util.Iterator;

// =====================================================
// Delete confirm listener - perform deletion
// =====================================================
final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final HistoryDeleteClickListener handler;

    DeleteConfirmListener(HistoryDeleteClickListener handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Iterator iterator = handler.activity.historyAdapter.selectedAccounts.iterator();
        while (iterator.hasNext()) {
            String id = (String) iterator.next();
            // Selected ids are stored as strings. A non-numeric entry throws and stops the loop,
            // with earlier ids already deleted.
            int accountId = Integer.valueOf(id);
            handler.activity.accountRepository.deleteById(accountId);
        }

        // The list is refreshed once, after all the deletes.
        handler.activity.refreshRecords();
        handler.activity.historyAdapter.notifyDataSetChanged();
    }
}
