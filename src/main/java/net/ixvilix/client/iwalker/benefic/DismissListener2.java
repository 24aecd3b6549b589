/*
 * Dismiss listener for an ActivityXsztc dialog that calls dismiss on the dialog it reports,
 * skipping a null one.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.DialogInterface;

class DismissListener2 implements DialogInterface.OnDismissListener {
	final ActivityXsztc activity;
	DismissListener2(ActivityXsztc activity){
		this.activity = activity;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (dialog != null)
			dialog.dismiss();
	}
}
