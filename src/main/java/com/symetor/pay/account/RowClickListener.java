package com.symetor.pay.account;

import android.view.View;

import java.util.List;

// =====================================================
// Row click listener - inverse the checkbox
// =====================================================
final class RowClickListener implements View.OnClickListener {
    final HistoryItemView row;
    private final int position;
    private final List records;

    RowClickListener(HistoryItemView row, int position, List records) {
        this.row = row;
        this.position = position;
        this.records = records;
    }

    @Override
    public final void onClick(View v) {
        // A text tap does not toggle the checkbox on its own, so it is flipped here before the
        // selection update.
        row.checkBox.setChecked(!row.checkBox.isChecked());
        row.updateSelection(row.checkBox, position, records);
    }
}
