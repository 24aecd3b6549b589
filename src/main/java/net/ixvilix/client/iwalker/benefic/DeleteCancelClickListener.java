/*
 * Click listener that cancels the delete confirmation dialog it holds without running any
 * deletion.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class DeleteCancelClickListener implements View.OnClickListener {
	final DeleteConfirmDialog dialog;

	DeleteCancelClickListener(DeleteConfirmDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.cancel();
	}
}
