/*
 * Sends one payload string to SuggestionApi with the current user's token and closes the screen
 * when the server accepts it. onPreExecute shows a dialog only while the screen is active;
 * doInBackground keeps any Throwable for onPostExecute. onPostExecute then shows the server
 * message and finishes the screen on code "0000", or reports the error.
 */
package app.task;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.widget.LoadingDialog;

import api.endpoint.SuggestionApi;
import exception.AppException;
import exception.NetUnavailableException;
import exception.UnknownErrorException;

public class SubmitTask extends AsyncTask<String, String, Throwable> {

	private ActivityImore activity = null;
	private SuggestionApi submitApi = null;
	private LoadingDialog progressDialog = null;
	private String payload = null;

	public SubmitTask(ActivityImore act) {
		this.activity = act;
		submitApi = new SuggestionApi(activity);
	}

	@Override
	protected void onPreExecute() {
		// The dialog is only created for a live screen, so progressDialog may stay null and every
		// later use checks it.
		if (activity.isActive() && !activity.isFinishing()) {
			progressDialog = new LoadingDialog(activity, activity.getResources().getString(R.string.submit_doing));
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	@Override
	protected Throwable doInBackground(String... params) {
		Throwable resultThrowable = null;
		Cursor cursor = null;
		SQLiteDatabase database = null;

		// Only the first parameter is used as the payload.
		payload = params[0];
		try {

			if (submitApi.submit(payload, ImoreApp.getInstance(activity).getCurrentUser().getToken(), null)) {
				// stop if this task is cancelled
				if (isCancelled()) {
					return null;
				}

			}

		} catch (Throwable e) {
			// The Throwable is not printed here; onPostExecute shows it to the user.
			resultThrowable = e;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		return resultThrowable;
	}

	@Override
	protected void onProgressUpdate(String... values) {
	}

	@Override
	protected void onPostExecute(Throwable th) {
		// A cancelled task shows no messages, and its dialog is cancelled in onCancelled.
		if (isCancelled()) {
			return;
		} else {
			if (progressDialog != null && activity.isActive() && !activity.isFinishing()) {
				progressDialog.cancel();
			}
			if ("0000".equals(submitApi.getCode())) {
				UiUtils.showLongToast(activity, submitApi.getMsg());
				// Finishing the screen on success ends the submit flow there.
				activity.finish();
			} else {
				if (th == null) {
					// No exception but a failure code: the server message is shown and the screen
					// stays open.
					UiUtils.showLongToast(activity, submitApi.getMsg());
				} else {

					if (th instanceof NetUnavailableException) {
						UiUtils.showShortToastRes(activity, R.string.err_net_notAvailable);
					} else {
						AppException ex = null;
						if (th instanceof AppException) {
							ex = (AppException) th;
						} else {
							ex = new UnknownErrorException(activity, th);
						}
						ActivityImore.showError(activity, ex);
					}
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
