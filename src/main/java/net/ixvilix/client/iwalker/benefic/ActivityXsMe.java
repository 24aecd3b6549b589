package net.ixvilix.client.iwalker.benefic;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.R;

/**
 * "Me" tab: one row per entry (personal center, messages, boxes, ranking, health, device
 * settings, feedback, FAQ, about) and a logout row that asks for confirmation first.
 */
public class ActivityXsMe extends ActivityImore {

	AlertDialog exitDialog;

	@Override
	protected void onInit(final Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		this.setContentView(R.layout.xs_me);
		this.initViews();
		this.initListeners();
	}

	private void initViews() {
		((TextView) this.findViewById(R.id.commonTitle)).setText(R.string.me);
		this.findViewById(R.id.hadback_id).setVisibility(View.GONE);
		exitDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.tishi)
				.setMessage(R.string.logout)
				.setPositiveButton(R.string.confirm, new XsMeLogoutConfirmListener(this))
				.setNegativeButton(R.string.cancel, new XsMeDialogCancelListener(this))
				.create();
	}

	private void initListeners() {
		this.findViewById(R.id.me_center).setOnClickListener(
				new XsMePersonalClickListener(this));
		this.findViewById(R.id.me_msg).setOnClickListener(
				new XsMeMessageClickListener(this));
		this.findViewById(R.id.me_box).setOnClickListener(
				new XsMeBoxClickListener(this));
		this.findViewById(R.id.me_ph).setOnClickListener(
				new XsMeDegreeClickListener(this));
		this.findViewById(R.id.me_set).setOnClickListener(
				new XsMeHealthClickListener(this));
		this.findViewById(R.id.me_imo).setOnClickListener(
				new XsMeSettingsClickListener(this));
		this.findViewById(R.id.me_back).setOnClickListener(
				new XsMeFeedbackClickListener(this));
		this.findViewById(R.id.me_cjwt).setOnClickListener(
				new XsMeCjwtClickListener(this));
		this.findViewById(R.id.me_help).setOnClickListener(
				new XsMeAboutClickListener(this));
		this.findViewById(R.id.me_logout).setOnClickListener(
				new XsMeDialogShowListener(this));
	}
}
