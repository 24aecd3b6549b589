/*
 * Deletes a post or a comment on the server, then mirrors the deletion in the local database.
 * deleteNlq runs in the background and, after a success code, removes rows from nlq_info and
 * nlq_comment. onResult runs on the main thread and asks ActivityShuaiKe to reload its timeline.
 */
package app.task;

import android.os.AsyncTask;

import api.endpoint.NlqDeleteApi;
import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.benefic.ActivityShuaiKe;
import net.ixvilix.client.iwalker.widget.LoadingDialog;

/**
 * 删除动态和评论
 */
public class DeleteNlqTask extends AsyncTask<String,String,Throwable> {
	String nlqId;
	String type;
	String countText;
	int count = 0;

	SqlDatabase database = null;
	private ActivityImore activity = null;
	private NlqDeleteApi request = null;
	private LoadingDialog progressDialog = null;

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Throwable doInBackground(String... params) {
		return deleteNlq(params);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		handleProgress(values);
	}

	@Override
	protected void onPostExecute(Throwable result) {
		onResult(result);
	}

	public DeleteNlqTask(ActivityImore activity) {
		this.activity = activity;
		this.request = new NlqDeleteApi(this.activity);
	}

	protected Throwable deleteNlq(String... params) {
		Throwable result = null;
		nlqId = params[0];
		type = params[1];
		// params[2] is the reply count text. A null or empty value leaves count at 0. A
		// non-numeric value throws NumberFormatException before the try, so it escapes
		// doInBackground.
		countText = params[2]; //回复数
		if (countText != null && !countText.equals("")) {
			count = Integer.parseInt(countText);
		}
		SqlDatabase db = null;

		try {
			if (request.sendNlqDelete(nlqId, type, ImoreApp.getInstance(activity).getCurrentUser().getUserId(), null)) {
				if (isCancelled()) {
					return result;
				}

				if ("0000".equals(request.getCode())) {
					db = WalkDatabaseHelper.openWritable(activity);

					// Type "1" removes the nlq_info row and all of its nlq_comment rows inside one
					// transaction. Any other type deletes only the nlq_comment row whose id is
					// nlqId. A null type throws here and is returned as the result.
					if(type.equals("1")){
						db.beginTransaction();
						try {
							db.execSql("delete from nlq_info where id=?", new Object[] { nlqId });
							db.execSql("delete from nlq_comment where nlq_id=?", new Object[] { nlqId });
							db.setTransactionSuccessful();
						} finally {
							db.endTransaction();
						}
					}else {
						db.execSql("delete from nlq_comment where id=?", new Object[]{nlqId});
					}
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

		// Only the success code triggers any work; a returned throwable is not shown to the user.
		if ("0000".equals(request.getCode())) {
			if(this.activity instanceof ActivityShuaiKe){
				((ActivityShuaiKe)this.activity).reloadTimeline();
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
