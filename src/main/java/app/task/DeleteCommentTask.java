/*
 * Sends a comment deletion request in the background, then acts on the reply on the main thread.
 * onPreExecute shows a cancelable dialog wired to DeleteCommentCancelListener, and deleteComment
 * runs the request. onResult reads the code and data that the background step left in the shared
 * request object. It then opens the calling activity's reply dialog or reports the error.
 */
package app.task;

import android.os.AsyncTask;

import api.endpoint.NlqDeleteBfApi;
import app.database.SqlDatabase;
import exception.AppException;
import exception.NetUnavailableException;
import exception.UnknownErrorException;
import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.benefic.ActivityNewMsgPlDetail;
import net.ixvilix.client.iwalker.benefic.ActivityShuaiKe;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.widget.LoadingDialog;

public class DeleteCommentTask extends AsyncTask<String,String,Throwable> {
	String commentId;
	String type;
	int count = 0;
	SqlDatabase database = null;
	private ActivityImore activity = null;
	private NlqDeleteBfApi request = null;
	private LoadingDialog progressDialog = null;

	@Override
	protected void onPreExecute() {
		// The dialog is only built while the activity is active and not finishing, so
		// progressDialog can stay null. Both onResult and onCancelled check for null before
		// cancelling it.
		if (activity.isActive() && !activity.isFinishing()) {
			progressDialog = new LoadingDialog(activity,
					activity.getResources().getString(R.string.del_bf));
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DeleteCommentCancelListener(this));
			progressDialog.show();
		}
	}

	@Override
	protected Throwable doInBackground(String... params) {
		return deleteComment(params);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		handleProgress(values);
	}

	@Override
	protected void onPostExecute(Throwable result) {
		onResult(result);
	}

	public DeleteCommentTask(ActivityImore activity) {
		this.activity = activity;
		this.request = new NlqDeleteBfApi (this.activity);
	}

	protected Throwable deleteComment(String... params) {
		Throwable result = null;
		// params[0] is the comment id and params[1] the type. Fewer than two entries throws here,
		// before the try, so the exception is not turned into a result.
		commentId = params[0];
		type = params[1];
		SqlDatabase db = null;

		try {
			if (request.sendNlqDeleteBf(commentId, type, ImoreApp.getInstance(activity).getCurrentUser().getUserId(), null)) {
				if (isCancelled()) {
					return result;
				}

				if ("0000".equals(request.getCode())) {
				}

			}

		} catch (Throwable ex) {
			result = ex;
		} finally {
			if (null != db) {
				db.close();
			}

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


		// Success is judged by the response code alone. The en value from the data becomes count.
		// Only ActivityShuaiKe or ActivityNewMsgPlDetail open the reply dialog; any other activity
		// shows nothing.
		if ("0000".equals(request.getCode())) {
			count = request.getData().optInt("en");
			if(this.activity instanceof ActivityShuaiKe){//帅客界面调起回复输入界面
				((ActivityShuaiKe)this.activity).showReplyDialog(type,commentId,count);
			}
			if(this.activity instanceof ActivityNewMsgPlDetail){//帅客单条评论详情界面
				((ActivityNewMsgPlDetail)this.activity).showReplyDialog(type,commentId,count);
			}
		} else if (result != null) {
			// error
			if (result instanceof NetUnavailableException) {
				UiUtils.showShortToastRes(this.activity,R.string.err_net_notAvailable);
			}else {
				// Non-network failures go through showError, wrapped in UnknownErrorException
				// unless already an AppException. A non-success code with no throwable shows
				// nothing.
				AppException ex;
				if (result instanceof AppException) {
					ex = (AppException) result;
				} else {
					ex = new UnknownErrorException(this.activity, result);
				}

				activity.showError(activity, ex);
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
