/*
 * Cancel button of the download progress dialog: it closes the dialog and sets the owner's
 * cancelled flag, which the download loop reads after writing each chunk.
 */
package net.ixvilix.client.iwalker.util;

import android.content.DialogInterface;

class CancelDownloadListener implements DialogInterface.OnClickListener {
	final UpdateChecker owner;

	CancelDownloadListener(UpdateChecker updateChecker) {
		this.owner = updateChecker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.cancelled = true;
	}
}
