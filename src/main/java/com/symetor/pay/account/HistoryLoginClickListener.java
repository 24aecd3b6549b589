package com.symetor.pay.account;

import android.graphics.Color;
import android.view.View;

import util.DrawableLoader;

// =====================================================
// Login tab click - switch to first tab mode
// =====================================================
final class HistoryLoginClickListener implements View.OnClickListener {
    final AccountPayHistoryActivity activity;

    HistoryLoginClickListener(AccountPayHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Does nothing when tab 0 is already active. Otherwise it hides the keyboard and restyles
        // the tabs, then reloads the accounts.
        if (activity.currentTab != 0) {
            activity.imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            activity.tabRadioGroup.setBackgroundDrawable(DrawableLoader.load(activity.context, "image/ccb_pay_login_firstlogin.png"));
            activity.loginTab.setTextColor(Color.WHITE);
            activity.changeUserTab.setTextColor(Color.GRAY);
            AccountPayHistoryActivity.showTabPanel(activity, activity.accountPanel, 0);
            AccountPayHistoryActivity.checkFirstTab(activity);
            // The menu is hidden only if currentTab reads 0 after checkFirstTab; the outer
            // check shows it was not 0 before.
            if (activity.currentTab == 0) {
                activity.menuButton.setVisibility(android.view.View.GONE);
            }
            activity.loadAccounts();
        }
    }
}
