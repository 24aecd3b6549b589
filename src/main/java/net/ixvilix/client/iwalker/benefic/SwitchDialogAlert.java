/*
 * Confirmation dialog for a version switch. Its text names the version picked in
 * ActivitySwitchDialog. The retry button hands off to SwitchRetryClickListener, and the back
 * button, relabelled as cancel, closes the dialog. init reads owner.selectedVersion, so the choice
 * must be set before init runs.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.widget.GenericDialog;

class SwitchDialogAlert extends GenericDialog {

    final ActivitySwitchDialog owner;
    private final ActivityImore imore;

    SwitchDialogAlert(ActivitySwitchDialog activitySwitchDialog, Context context, int theme,
            ActivityImore imore) {
        super(context, theme);
        owner = activitySwitchDialog;
        this.imore = imore;
    }

@Override
protected void init() {
    super.init();
    this.setContentView(R.layout.imo_alert_dialog);
    this.getWindow().setGravity(Gravity.CENTER);
    final TextView textView = (TextView) findViewById(R.id.alerttext);
    // A selectedVersion of 1 picks the xsver string. Any other value, 2 included, picks szver. The
    // chosen text is the format argument of switchtv.
    textView.setText(imore.getString(R.string.switchtv,owner.selectedVersion==1?ResourceUtil.getString(imore,R.string.xsver):ResourceUtil.getString(imore,R.string.szver)));
    Button btn = (Button) findViewById(R.id.btnback);
    btn.setText(R.string.cancel);
    findViewById(R.id.btnretry).setOnClickListener(new SwitchRetryClickListener(this,imore));
    findViewById(R.id.btnback).setOnClickListener(new SwitchCancelClickListener(this));
}

}
