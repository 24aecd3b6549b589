package net.ixvilix.client.iwalker.benefic;

import android.content.DialogInterface;

class EmptyDismissListener implements DialogInterface.OnDismissListener {
	final ActivityNewMsgPlDetail activity;

	EmptyDismissListener(ActivityNewMsgPlDetail activity) {
		this.activity = activity;
	}

	public void onDismiss(DialogInterface dialog) {
	}
}
