/*
 * Confirm button of the update dialog: it closes the dialog, then has the owner show the progress
 * dialog, which also starts the download.
 */
package net.ixvilix.client.iwalker.util;

import android.content.DialogInterface;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
	final UpdateChecker owner;

	UpdateConfirmListener(UpdateChecker updateChecker) {
		this.owner = updateChecker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// 显示下载进度对话框
		owner.showProgressDialog();
	}
}
