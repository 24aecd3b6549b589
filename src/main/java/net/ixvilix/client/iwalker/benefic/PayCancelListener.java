/*
 * Cancels the payment task when its dialog is cancelled. It passes true, so a task that is already
 * running may be interrupted.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.DialogInterface;

class PayCancelListener implements DialogInterface.OnCancelListener {
	final ActivityEdonationAndBackPay.PaymentTask task;
	PayCancelListener(ActivityEdonationAndBackPay.PaymentTask task)
	{
		this.task=task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
