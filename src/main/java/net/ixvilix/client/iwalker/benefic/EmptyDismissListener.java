/*
 * Dismiss listener whose onDismiss body is empty, so dismissing the dialog leads to no further
 * action here.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.DialogInterface;

import net.ixvilix.client.iwalker.ActivityImore;

class EmptyDismissListener implements DialogInterface.OnDismissListener {
	final ActivityImore activity;

	EmptyDismissListener(ActivityImore activity) {
		this.activity = activity;
	}

	public void onDismiss(DialogInterface dialog) {
	}
}
