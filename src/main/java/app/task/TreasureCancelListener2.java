/*
 * Cancels the given TreasureOpenTask, interrupting its thread, when the dialog it is attached to
 * is cancelled.
 */
package app.task;

import android.content.DialogInterface;

class TreasureCancelListener2 implements
		DialogInterface.OnCancelListener {
	final TreasureOpenTask task;

	TreasureCancelListener2(TreasureOpenTask task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
