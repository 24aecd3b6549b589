/*
 * Alert dialog for ActivityImoreJiaSet that shows the alertmsg text with two buttons. Retry starts
 * RetryListener's reset task and back cancels the dialog.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.widget.GenericDialog;

class RetryAlertDialog extends GenericDialog
{
    final ActivityImoreJiaSet set;

    RetryAlertDialog(ActivityImoreJiaSet set, Context context, int resId)
    {
        super(context, resId);
        this.set = set;
    }

    @Override
    protected void init()
    {
        super.init();
        // The content view must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.imo_alert_dialog);

        getWindow().setGravity(Gravity.CENTER);

        TextView alert = (TextView) findViewById(R.id.alerttext);
        alert.setText(R.string.alertmsg);

        // The listener gets this dialog, and through it RetryListener reaches the owning
        // ActivityImoreJiaSet in set.
        findViewById(R.id.btnretry).setOnClickListener(new RetryListener(this));

        findViewById(R.id.btnback).setOnClickListener(new CancelListener(this));

        getWindow().setGravity(Gravity.CENTER);
    }
}
