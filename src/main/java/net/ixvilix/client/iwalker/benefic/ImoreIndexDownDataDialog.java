/*
 * Shows a dialog asking whether to download data. The retry button starts the download, and the
 * back button is relabelled as the postpone option. Both button listeners hold this dialog so they
 * can reach its activity and cancel it.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.widget.GenericDialog;

class ImoreIndexDownDataDialog extends GenericDialog {
    final ActivityImoreIndex activity;

    ImoreIndexDownDataDialog(ActivityImoreIndex activity, Context paramContext, int paramInt) {
        super(paramContext, paramInt);
        this.activity = activity;
    }

    @Override
    protected void init() {
        super.init();
        // The layout must be set before findViewById, which otherwise finds none of these views.
        setContentView(R.layout.imo_alert_dialog);
        getWindow().setGravity(Gravity.CENTER);
        ((TextView) findViewById(R.id.alerttext)).setText(R.string.is_downdata);
        ((Button) findViewById(R.id.btnback)).setText(R.string.yhzs);
        // Retry and back get separate listeners: one downloads now, the other stores a postpone
        // deadline.
        findViewById(R.id.btnretry).setOnClickListener(new DownDataRetryListener(this));
        findViewById(R.id.btnback).setOnClickListener(new DownDataLaterListener(this));
    }
}
