/*
 * Cancelling the delete-comment loading dialog calls cancel(true) on its DeleteCommentTask,
 * interrupting the running request.
 */
package app.task;

import android.content.DialogInterface;

/**
 * 删除评论对话框
 *
 */

class DeleteCommentCancelListener implements DialogInterface.OnCancelListener {
	final DeleteCommentTask task;

	DeleteCommentCancelListener(DeleteCommentTask task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
