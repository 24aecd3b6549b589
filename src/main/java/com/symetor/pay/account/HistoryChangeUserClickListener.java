package com.symetor.pay.account;

import android.graphics.Color;
import android.view.View;

import util.DrawableLoader;

// =====================================================
// Change user click - switch to second tab mode
// =====================================================
final class HistoryChangeUserClickListener implements View.OnClickListener {
    final AccountPayHistoryActivity activity;

    HistoryChangeUserClickListener(AccountPayHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Does nothing when tab 1 is already active.
        if (activity.currentTab != 1) {
            activity.imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            activity.tabRadioGroup.setBackgroundDrawable(DrawableLoader.load(activity.context, "image/ccb_pay_login_changeuser.png"));
            activity.changeUserTab.setTextColor(Color.WHITE);
            activity.loginTab.setTextColor(Color.GRAY);
            AccountPayHistoryActivity.showTabPanel(activity, activity.historyPanel, 1);
            activity.refreshRecords();
            // The menu is shown only when currentTab is 1 after the switch and there are
            // records. Otherwise its visibility is left as it was.
            if (activity.currentTab == 1 && activity.hasRecords) {
                activity.menuButton.setVisibility(android.view.View.VISIBLE);
            }
        }
    }
}
