package com.symetor.pay.account;

import android.view.View;

import java.util.List;

// =====================================================
// Simple checkbox click listener class
// =====================================================
final class CheckBoxClickListener implements View.OnClickListener {
    final HistoryItemView row;
    private final int position;
    private final List records;

    CheckBoxClickListener(HistoryItemView row, int position, List records) {
        this.row = row;
        this.position = position;
        this.records = records;
    }

    @Override
    public final void onClick(View v) {
        // The checkbox has already toggled itself when the click fires, so its new state is
        // recorded as is.
        row.updateSelection(row.checkBox, position, records);
    }
}
