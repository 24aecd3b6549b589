/*
 * Dialog offering retry or back, built on GenericDialog; init loads its layout and attaches
 * RetryClickListener and RetryBackListener, which both reach the search activity through the
 * activity field.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.widget.GenericDialog;

class RetryDialog extends GenericDialog {
    /**
     * Read by both button listeners: retry rescans on it, back finishes it.
     */
    final ActivityImoreSearch activity;
    private final ActivityImore imoreActivity;

    RetryDialog(ActivityImoreSearch activity, Context context, int theme, ActivityImore imoreActivity) {
        super(context, theme);
        this.activity = activity;
        this.imoreActivity = imoreActivity;
    }

    @Override
    protected void init() {
        super.init();
        // The layout must be set before the findViewById calls below, or they return null and
        // wiring the buttons throws.
        setContentView(R.layout.imo_alert_dialog);
        getWindow().setGravity(Gravity.CENTER);
        // 重试按钮
        View.OnClickListener retryListener = new RetryClickListener(this, imoreActivity);
        findViewById(R.id.btnretry).setOnClickListener(retryListener);
        // 返回按钮
        View.OnClickListener back = new RetryBackListener(this);
        findViewById(R.id.btnback).setOnClickListener(back);
        getWindow().setGravity(Gravity.CENTER);
    }
}
