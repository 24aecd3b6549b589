/*
 * Postpone button of the update dialog: it stores today's date under checkDate in preferences,
 * then closes the dialog.
 */
package net.ixvilix.client.iwalker.util;

import android.content.DialogInterface;

class LaterClickListener implements DialogInterface.OnClickListener {
	final UpdateChecker owner;

	LaterClickListener(UpdateChecker updateChecker) {
		this.owner = updateChecker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 更新检查日期
		PrefUtil.put(owner.context, "checkDate", DateUtil.today());
		dialog.dismiss();
	}
}
