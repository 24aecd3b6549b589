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
        if (activity.currentIndex != 0) {
            activity.inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            activity.tabGroup.setBackgroundDrawable(DrawableLoader.load(activity.context, "image/ccb_pay_login_firstlogin.png"));
            activity.firstTab.setTextColor(Color.WHITE);
            activity.secondTab.setTextColor(Color.GRAY);
            activity.setViewGroupOrder(activity.accountLayout, 0);
            activity.setActivityContext();
            // The menu is hidden only if currentIndex reads 0 after setActivityContext; the outer
            // check shows it was not 0 before.
            if (activity.currentIndex == 0) {
                activity.menuButton.setVisibility(android.view.View.GONE);
            }
            activity.loadAccounts();
        }
    }
}
