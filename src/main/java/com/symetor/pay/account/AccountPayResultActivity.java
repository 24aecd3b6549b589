package com.symetor.pay.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.payment.AccountPayFlow;
import app.payment.PayResultInfo;
import app.payment.PayUserInfo;
import res.DimenRes;
import res.StringRes;
import util.CommonUtils;
import util.DrawableLoader;
import util.WindowStyler;

/**
 * Last page of the bank payment, built in code: the bank's answer to the confirmation (step 2 of
 * AccountPayFlow). Its close button hands the result to PayManager's callback and closes the whole
 * flow (ResultCloseClickListener), this page included.
 */
public class AccountPayResultActivity extends Activity {
    Context context;
    PayResultInfo resultInfo;
    PayUserInfo userInfo;
    private MyBroadReceiver closeReceiver;

    @Override
    public void finish() {
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        context = this;
        resultInfo = AccountPayFlow.getResultInfo();
        userInfo = AccountPayFlow.getUserInfo();
        WindowStyler.applyWindowStyle(context, getWindow());

        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundDrawable(DrawableLoader.loadDrawable(context, "image/ccb_pay_page_background0.jpg"));
        setContentView(rootLayout, new LinearLayout.LayoutParams(-1, -1));

        RelativeLayout headerLayout = new RelativeLayout(context);
        headerLayout.setBackgroundDrawable(DrawableLoader.loadDrawable(context, "image/ccb_pay_title_background.png"));
        headerLayout.setGravity(Gravity.CENTER);
        rootLayout.addView(headerLayout, new LinearLayout.LayoutParams(-1, DimenRes.titleBarHeight));
        TextView headerText = new TextView(context);
        headerText.setTextColor(Color.WHITE);
        headerText.setTextSize(DimenRes.titleTextSize);
        headerText.setText(StringRes.resultTitleText);
        headerLayout.addView(headerText, new RelativeLayout.LayoutParams(-2, -2));

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(DimenRes.contentPaddingLeft, DimenRes.contentPaddingTop, DimenRes.contentPaddingRight, DimenRes.contentPaddingBottom);
        rootLayout.addView(contentLayout, new LinearLayout.LayoutParams(-1, -2));

        TextView stateText = new TextView(context);
        stateText.setTextSize(DimenRes.titleTextSize);
        stateText.setGravity(Gravity.CENTER);
        stateText.setPadding(0, DimenRes.hintPaddingTop, 0, DimenRes.hintPaddingBottom);
        if ("Y".equals(resultInfo.getSuccess())) {
            stateText.setTextColor(Color.rgb(0, 128, 0));
            stateText.setText(StringRes.resultSuccess);
        } else if ("N".equals(resultInfo.getSuccess())) {
            stateText.setTextColor(Color.RED);
            stateText.setText(StringRes.resultFail);
        } else {
            stateText.setTextColor(Color.BLACK);
            stateText.setText(StringRes.resultUnknown);
        }
        contentLayout.addView(stateText, new LinearLayout.LayoutParams(-1, -2));

        LinearLayout orderCard = new LinearLayout(context);
        orderCard.setOrientation(LinearLayout.VERTICAL);
        orderCard.setBackgroundDrawable(DrawableLoader.loadNinePatch(context, "image/ccb_pay_listbg.9.png"));
        orderCard.setPadding(6, 12, 6, 12);
        contentLayout.addView(orderCard, new LinearLayout.LayoutParams(-1, -2));
        CommonUtils.addInfoRow(orderCard, StringRes.orderIdLabel + resultInfo.getOrderId(), context);
        CommonUtils.addDivider(orderCard, context);
        CommonUtils.addInfoRow(orderCard, StringRes.amountLabel + resultInfo.getPayment() + StringRes.amountSuffix, context);
        if (!CommonUtils.isEmpty(resultInfo.getBJournal())) {
            CommonUtils.addDivider(orderCard, context);
            CommonUtils.addInfoRow(orderCard, StringRes.journalLabel + resultInfo.getBJournal(), context);
        }
        if (!CommonUtils.isEmpty(resultInfo.getAccDate())) {
            CommonUtils.addDivider(orderCard, context);
            CommonUtils.addInfoRow(orderCard, StringRes.accDateLabel + resultInfo.getAccDate(), context);
        }

        Button closeButton = new Button(context);
        closeButton.setText(StringRes.closeText);
        closeButton.setTextSize(DimenRes.bodyTextSize);
        closeButton.setTextColor(Color.WHITE);
        closeButton.setBackgroundDrawable(DrawableLoader.loadDrawable(context, "image/ccb_pay_button.png"));
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(-1, DimenRes.buttonHeight);
        closeParams.topMargin = DimenRes.buttonRowPaddingTop;
        contentLayout.addView(closeButton, closeParams);
        closeButton.setOnClickListener(new ResultCloseClickListener(this));

        closeReceiver = new MyBroadReceiver();
        registerReceiver(closeReceiver, new IntentFilter("com.symetor.pay.CLOSE_BRAROTRO"));
    }

    /** Closes the result page with the rest of the flow. */
    final class MyBroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
}
