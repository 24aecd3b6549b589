package com.symetor.pay.account;

import android.content.Intent;
import android.view.View;

import app.payment.AccountPayFlow;
import brarotro.PayManager;
import util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

// =====================================================
// Close button click listener on result page
// =====================================================
final class ResultCloseClickListener implements View.OnClickListener {

    final AccountPayResultActivity activity;

    ResultCloseClickListener(AccountPayResultActivity activity) {
        this.activity = activity;
    }

    /**
     * Hands the result fields to the pay manager, then broadcasts the close action for the whole
     * flow.
     */
    @Override
    public final void onClick(View v) {
        Map dataMap = new HashMap();

        dataMap.put("CHANNEL", activity.resultInfo.getChannel());
        dataMap.put("MERCHANTID", activity.resultInfo.getMerchantId());
        dataMap.put("POSID", activity.resultInfo.getPosId());
        dataMap.put("BRANCHID", activity.resultInfo.getBranchId());
        dataMap.put("ORDERID", activity.resultInfo.getOrderId());
        dataMap.put("PAYMENT", activity.resultInfo.getPayment());
        dataMap.put("REMARK1", activity.resultInfo.getRemark1());
        dataMap.put("REMARK2", activity.resultInfo.getRemark2());
        dataMap.put("BJOURNAL", activity.resultInfo.getBJournal());
        dataMap.put("DN", activity.userInfo.getDn());
        dataMap.put("SUCCESS", activity.resultInfo.getSuccess());
        dataMap.put("SIGNBANK", activity.resultInfo.getSignBank());
        dataMap.put("RETURNURL", activity.resultInfo.getReturnUrl());

        // ACCDATE is sent only when non-empty. Every other key is always present, even if its
        // value is null or empty.
        if (!CommonUtils.isEmpty(activity.resultInfo.getAccDate())) {
            dataMap.put("ACCDATE", activity.resultInfo.getAccDate());
        }

        // Include user details when the flow flag is set
        if (AccountPayFlow.flagOn) {
            dataMap.put("USERNAME", activity.userInfo.getUserName());
            dataMap.put("USERACCNO", activity.resultInfo.getUserAccNo());
        }

        // The result is handed over before the close broadcast goes out.
        PayManager.notifyResult(dataMap);

        Intent closeIntent = new Intent();
        closeIntent.setAction("com.symetor.pay.CLOSE_BRAROTRO");
        activity.context.sendBroadcast(closeIntent);
    }
}
