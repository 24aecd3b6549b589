/*
 * Submits a gift request with a recipient's postal and contact details for a campaign. submit runs
 * in the background, stores each parameter in a field and calls GiftApi with the current user's
 * id. onResult runs on the main thread and closes the loading dialog. On a success code it shows
 * the server message and finishes the activity; otherwise it reports the failure.
 */
package app.task;

import android.os.AsyncTask;

import api.endpoint.GiftApi;
import exception.AppException;
import exception.NetUnavailableException;
import exception.UnknownErrorException;
import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.widget.LoadingDialog;

public class SubmitTask2 extends AsyncTask<String, String, Throwable> {

	private ActivityImore activity = null;
	private GiftApi request = null;
	private LoadingDialog progressDialog = null;
	
	String address;
	String postCode;
	String card;
	String phone;

	String recipient;
	String campaignId;

	@Override
	protected void onPreExecute() {
		// The dialog is cancelable but has no cancel listener. Dismissing it does not cancel the
		// task, so onResult still runs when the request ends.
		if (activity.isActive() && !activity.isFinishing()) {
			progressDialog = new LoadingDialog(activity,activity.getResources().getString(R.string.submit_doing));
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
		
	}

	@Override
	protected Throwable doInBackground(String... params) {
		return submit(params);
	}
	
	@Override
	protected void onProgressUpdate(String... values) {
		handleProgress(values);
	}

	@Override
	protected void onPostExecute(Throwable result) {
		onResult(result);
	}

	public SubmitTask2(ActivityImore activity) {
		this.activity = activity;
		this.request = new GiftApi(this.activity);
	}

	/**
	 * params needs at least six entries: recipient, address, postcode, card, phone, campaign id. With
	 * fewer, the exception is thrown before the try and is not caught here.
	 */
	protected Throwable submit(String... params) {
		Throwable result = null;
		
		this.address = params[1];
		this.postCode = params[2];
		this.card = params[3];
		this.phone = params[4];
		this.recipient = params[0];
		this.campaignId = params[5]; 

			try {
				// A false return leaves result null, so onResult judges the outcome from the
				// response code and message alone.
				if (request.sendGift(recipient, address, postCode, card, phone, campaignId,ImoreApp.getInstance(activity).getCurrentUser().getUserId(), null)) {
					if (isCancelled()) {
						return result;
					}
				}
			} catch (Throwable ex) {
				result = ex;
			}
		
		return result;
	}

	protected void handleProgress(String... values) {
		
	}

	protected void onResult(Throwable result) {
		if (isCancelled())
			return;
		if (progressDialog != null && activity.isActive() && !activity.isFinishing()) {
			progressDialog.cancel();
		}

		// The server's msg is shown both on success and on a non-success code with no throwable. A
		// thrown network failure gets a short toast; other throwables go through showError,
		// wrapped in UnknownErrorException when they are not already an AppException.
		if ("0000".equals(request.getCode())) {
			UiUtils.showLongToast(this.activity, request.getMsg());
			this.activity.finish();
		} else {
			// error
			if (result == null) {
				UiUtils.showLongToast(this.activity, request.getMsg());
			} else {

				if (result instanceof NetUnavailableException) {
					// 网络不可用
					UiUtils.showShortToastRes(activity, R.string.err_net_notAvailable);
				}else {
					AppException ex;
					if (result instanceof AppException)
						ex = (AppException) result;
					else
						ex = new UnknownErrorException(activity, result);
					this.activity.showError(activity, ex);
				}
			}
		}
	}

	@Override
	protected void onCancelled() {
		if (progressDialog != null && activity.isActive() && !activity.isFinishing()) {
			progressDialog.cancel();
		}
	}
	
}
