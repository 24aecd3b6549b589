/*
 * Centered confirmation dialog that asks whether to switch version, then either starts a login for
 * the chosen version type or cancels. init fills the imo_alert_dialog layout and sets the message
 * text. It wires the retry button to RetryClickListener2 and the back button to
 * CancelClickListener, both bound to this dialog.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.widget.GenericDialog;

class SwitchTvDialog extends GenericDialog {
	private final int versionType;
	private final ActivityImore activity;
	final ActivitySwitchDialog outerActivity;

	SwitchTvDialog(ActivitySwitchDialog xsztc, Context context, int theme, ActivityImore activity, int versionType) {
		super(context, theme);
		this.outerActivity = xsztc;
		this.activity = activity;
		this.versionType = versionType;
	}

	@Override
	protected void init() {
		super.init();
		setContentView(R.layout.imo_alert_dialog);
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		final TextView alerttext = (TextView) findViewById(R.id.alerttext);
		// versionType 1 puts the xsver string into the switchtv message; any other value, such as
		// 2, uses szver.
		alerttext.setText(activity.getString(R.string.switchtv, versionType == 1 ? ResourceUtil.getString(outerActivity, R.string.xsver) : ResourceUtil.getString(outerActivity, R.string.szver)));
		((Button)findViewById(R.id.btnback)).setText(R.string.cancel);
		// The retry listener receives this dialog so it can cancel it after launching the login
		// task.
		findViewById(R.id.btnretry).setOnClickListener(new RetryClickListener2(this, activity, versionType));
		findViewById(R.id.btnback).setOnClickListener(new CancelClickListener(this));
	}

}
