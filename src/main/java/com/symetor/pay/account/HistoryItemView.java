package com.symetor.pay.account;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import res.DimenRes;

import java.util.List;

import model.Account;

// =====================================================
// Item view with TextView and CheckBox
// =====================================================
public final class HistoryItemView extends LinearLayout {
    final AccountPayHistoryActivity activity;
    public TextView textView;
    public CheckBox checkBox;

    /**
     * A horizontal row with the account text on the left and a checkbox on the right. The text and
     * listeners are tied to this position.
     */
    public HistoryItemView(AccountPayHistoryActivity activity, Context context, int position, List records) {
        super(context);
        this.activity = activity;
        setOrientation(LinearLayout.HORIZONTAL);
        Account account = (Account) records.get(position);
        String accInfo = "";
        try {
            // If decryption throws, the row shows an empty string.
            accInfo = account.getDecryptedAcc();
        } catch (Exception e) {
        }

        this.textView = new TextView(getContext());
        this.textView.setText(accInfo);
        this.textView.setTextSize(DimenRes.itemTextSize);
        this.textView.setPadding(DimenRes.itemPaddingLeft, DimenRes.itemPaddingTop, DimenRes.itemPaddingRight, DimenRes.itemPaddingBottom);
        this.textView.setTextColor(Color.BLACK);
        // The text takes weight 2.
        this.textView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0F));
        addView(this.textView);

        this.checkBox = new CheckBox(getContext());
        this.checkBox.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.checkBox.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        addView(this.checkBox);

        this.checkBox.setOnClickListener(new CheckBoxClickListener(this, position, records));
        this.textView.setClickable(true);
        this.textView.setOnClickListener(new RowClickListener(this, position, records));
    }

    // Store the row's check state, update the selected ids, the select-all box and the delete button
    void updateSelection(CheckBox box, int position, List records) {
        activity.historyAdapter.checkedStates.put(position, box.isChecked());
        // When position is past the list, the id comes from a new empty Account.
        Account account = new Account();
        if (position < records.size()) {
            account = (Account) records.get(position);
        }
        if ((Boolean) activity.historyAdapter.checkedStates.get(position)) {
            // Adding uses "" + id and removing uses id.toString(); both give the same string for a
            // non-null id.
            activity.historyAdapter.selectedAccounts.add("" + account.getAccountId());
        } else {
            activity.historyAdapter.selectedAccounts.remove(account.getAccountId().toString());
        }
        // Select-all is checked only when no row is unchecked. The delete button is enabled when
        // at least one row is checked.
        if (activity.historyAdapter.checkedStates.containsValue(false)) {
            activity.selectAllCheckbox.setChecked(false);
        } else {
            activity.selectAllCheckbox.setChecked(true);
        }
        if (activity.historyAdapter.checkedStates.containsValue(true)) {
            activity.menuButton.setEnabled(true);
        } else {
            activity.menuButton.setEnabled(false);
        }
    }
}
