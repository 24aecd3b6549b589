/*
 * Cancels the given task, with thread interruption, whenever the dialog it is registered on is
 * cancelled.
 */
package app.task;

import android.content.DialogInterface;

class CamJoinCancelListener implements DialogInterface.OnCancelListener{
	
	final CamJoinTask task;
	
	CamJoinCancelListener(CamJoinTask task){
		this.task = task;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}

}
