/*
 * Runs the confirmed deletion: the host activity removes the target from its list first, then the
 * dialog closes and a background task sends target user id, target id and power.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class DeleteOkClickListener implements View.OnClickListener {
	final DeleteConfirmDialog dialog;
	private final int requiredPower;
	private final String targetId;
	private final String targetUserId;

	DeleteOkClickListener(DeleteConfirmDialog dialog, String targetId,
			String targetUserId, int requiredPower) {
		this.dialog = dialog;
		this.targetId = targetId;
		this.targetUserId = targetUserId;
		this.requiredPower = requiredPower;
	}

	public void onClick(View v) {
		// The dialog serves the feed and the post page: each marks the rows deleted its own way.
		if (dialog.activity instanceof ActivityShuaiKe) {
			((ActivityShuaiKe) dialog.activity).deleteItem(targetId, targetUserId);
		} else {
			((ActivityNewMsgPlDetail) dialog.activity).markDeleted(targetId, targetUserId);
		}
		dialog.cancel();
		// Power is passed as text because the task takes only strings, so 5 becomes "5".
		new app.task.DeleteNlqTask(dialog.activity).execute(new String[] {
				targetUserId, targetId, requiredPower + "" });
	}
}
