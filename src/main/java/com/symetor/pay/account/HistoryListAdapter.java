package com.symetor.pay.account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

// =====================================================
// ListView adapter for account history records
// =====================================================
final class HistoryListAdapter extends BaseAdapter {
    final AccountPayHistoryActivity activity;
    List records;
    Map checkedStates;
    HashSet selectedAccounts;

    /**
     * checkedStates is keyed by row position and starts false for every record. selectedAccounts
     * holds account ids as strings. Other classes fill both.
     */
    public HistoryListAdapter(AccountPayHistoryActivity activity, List records) {
        this.activity = activity;
        this.records = records;
        this.checkedStates = new HashMap();
        this.selectedAccounts = new HashSet();
        int count = this.records.size();
        for (int i = 0; i < count; i++) {
            this.checkedStates.put(i, false);
        }
    }

    @Override
    public final int getCount() {
        return records.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns null past the end instead of throwing.
        return position < records.size() ? records.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        HistoryItemView row;
        // A row's text and listeners are bound to the position given at creation, so a row is
        // reused only for the position it was created for; its checkbox state is reset here.
        if (convertView == null || !Integer.valueOf(position).equals(convertView.getTag())) {
            row = new HistoryItemView(activity, activity.context, position, records);
            row.setTag(position);
        } else {
            row = (HistoryItemView) convertView;
        }
        // checkedStates must hold an entry for every position, or unboxing a null value throws.
        row.checkBox.setChecked((Boolean) checkedStates.get(position));
        return row;
    }
}
