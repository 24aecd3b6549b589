/*
 * Receives the payment SDK's result map after a PaymentTask run and copies its fields into an
 * intent. It then opens ActivityEdonation_CCBC_Pay_Success with those fields plus the project id.
 * When the payment succeeds, it also credits donation energy to the session, measured in cents. It
 * reaches the project info screen through the task's activity field.
 */
package net.ixvilix.client.iwalker.benefic;

import java.math.BigDecimal;
import android.content.Intent;

import java.util.Map;

import brarotro.PayCallback;

import net.ixvilix.client.iwalker.EnergyManager;
import net.ixvilix.client.iwalker.ImoreApp;

/**
 * 支付结果的回调类
 */
class PaymentResultCallback2 implements PayCallback {
    final ActivityProInfo.PaymentTask task;

    PaymentResultCallback2(ActivityProInfo.PaymentTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onResult(Map aMapResult) {
        // Each value is read with toString, so every listed key must be present. A missing key
        // makes get return null, which throws before any screen opens.
        String CHANNEL = aMapResult.get("CHANNEL").toString();
        String MERCHANTID = aMapResult.get("MERCHANTID").toString();
        String POSID = aMapResult.get("POSID").toString();
        String BRANCHID = aMapResult.get("BRANCHID").toString();
        String ORDERID = aMapResult.get("ORDERID").toString();
        String PAYMENT = aMapResult.get("PAYMENT").toString();
        String REMARK1 = aMapResult.get("REMARK1").toString();
        String REMARK2 = aMapResult.get("REMARK2").toString();
        String BJOURNAL = aMapResult.get("BJOURNAL").toString();
        String DN = aMapResult.get("DN").toString();
        String SUCCESS = aMapResult.get("SUCCESS").toString();

        Intent intent = new Intent();
        intent.putExtra("CHANNEL", CHANNEL);
        intent.putExtra("MERCHANTID", MERCHANTID);
        intent.putExtra("POSID", POSID);
        intent.putExtra("BRANCHID", BRANCHID);
        intent.putExtra("ORDERID", ORDERID);
        intent.putExtra("PAYMENT", PAYMENT);
        intent.putExtra("REMARK1", REMARK1);
        intent.putExtra("REMARK2", REMARK2);
        intent.putExtra("BJOURNAL", BJOURNAL);
        intent.putExtra("DN", DN);
        intent.putExtra("SUCCESS", SUCCESS);
        // SIGNBANK is always sent as an empty string rather than taken from the result map.
        intent.putExtra("SIGNBANK", "");
        intent.putExtra("pid", task.activity.projectId);
        // Energy is added only when SUCCESS is exactly "Y", but the result screen opens in either
        // case.
        if (SUCCESS.equals("Y")) {
            // PAYMENT is parsed with BigDecimal and its decimal point moved two places right, so
            // "12.50" becomes 1250 before the int is passed to addEnergy.
            ImoreApp.getInstance(task.activity).getSession().addEnergy(EnergyManager.EnergyType.Donation,
                    new BigDecimal(PAYMENT).movePointRight(2 /* 元换算为分 */).intValue());
        }
        intent.setClass(task.activity, ActivityEdonation_CCBC_Pay_Success.class);
        task.activity.startActivity(intent);
    }
}
