/*
 * Submits a code for the current user on a worker thread and, on success, writes it to the local
 * usr table and reloads the in-memory user. doInBackground returns any thrown error rather than
 * throwing it. onPostExecute passes that error to finishVerify, which checks the server code and
 * either registers the push alias, starts sync and opens the main tab screen, or shows the error.
 * The handler and alias callback fields read this task's activity and tag.
 */
package app.task;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.LinkedHashSet;
import java.util.Set;

import api.endpoint.VersionApi;
import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import app.device.model.ContentItem;
import exception.AppException;
import exception.NetUnavailableException;
import exception.UnknownErrorException;
import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.benefic.maintab.MainTabActivity;
import net.ixvilix.client.iwalker.util.DateUtil;
import net.ixvilix.client.iwalker.util.PrefUtil;
import net.ixvilix.client.iwalker.util.SportDbUtils;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.widget.LoadingDialog;

public class LoginTask3 extends AsyncTask<String, String, Throwable> {
	ActivityImore activity = null;
	String tag = "TASKQVER";
	SqlDatabase database = null;
	// 连接类
	private VersionApi request = null;
	private LoadingDialog progressDialog = null;
	private String userId;
	private String pushId;
	private String code;
	
	public LoginTask3(ActivityImore activity) {
		this.activity = activity;
		request = new VersionApi(activity);
	}

	@Override
	protected void onPreExecute() {
		// The dialog is created only for an active, unfinished activity, so progressDialog may
		// stay null and every later cancel checks for that.
		if ((activity.isActive() && !activity.isFinishing())) {
			progressDialog = new LoadingDialog(activity, activity.getResources()
					.getString(R.string.data_loading));
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new LoginCancelListener3(this));
			progressDialog.show();
		}
	}
	
	@Override
	protected Throwable doInBackground(String... paramOf) {
		Throwable error = null;
		SqlDatabase sqldb = null;
		Cursor cursor = null;
		this.userId = ImoreApp.getInstance(this.activity).getCurrentUser().getLabel();
		this.code = paramOf[0];
		try {

			 if(request.submit(code, ImoreApp.getInstance(this.activity).getCurrentUser().getCategory(), null) && !this.isCancelled()){
				 // Falls back to "1111" when the response has no pcid; finishVerify builds the
				 // push tag from this value.
				 this.pushId = request.getData().optString("pcid", "1111");
	 	        sqldb = WalkDatabaseHelper.openWritable(activity);
			 	 cursor = sqldb.query(
						"select * from usr where id = ?",
						new String[] { userId });
				 // Only an existing row is updated; when none matches, nothing is inserted and the
				 // reload below finds no row, leaving the in-memory user unchanged.
				 if(cursor.moveToNext()){
					 sqldb.execSql(
							"update USR set cicc=?,team_id='' where id=? ",
							new Object[] {code, userId });
				 }
					
					 cursor.close();
					 cursor = sqldb.query(
							"select at,nick,isn,start_time,cicc,ciccon from usr where id =?",
							new String[] { userId });
					 // Indexes follow the select list: 0 at, 1 nick, 2 isn, 3 start_time, 5
					 // ciccon; cicc at 4 is not read because the tag is set from the submitted
					 // code.
					 if (cursor.moveToNext()) {
						 ContentItem user=new ContentItem();
							user.setLabel(userId);
							user.setDescription(cursor.getString(1));
							user.setCategory(cursor.getString(0));
							user.setSource(cursor.getString(2));
							user.setCount(cursor.getInt(3));
							user.setTag(code);
							user.setEnabled(cursor.getString(5));
							ImoreApp.getInstance(activity).setUser(user);
					 }
				}
		} catch (Throwable localThrowable) {
			error = localThrowable;
		} finally {
			 if (cursor != null) {
		            cursor.close();
		            cursor = null;
		        }
			if (sqldb != null) {
				sqldb.close();
				sqldb = null;
			}
		}
		return error;
	}
	
	protected void onProgress(String... values) {

	}

	@Override
	protected void onProgressUpdate(String... v) {
		this.onProgress(v);
	}

	/**
	 * Created during construction, so it binds to that thread's looper; the alias callback posts
	 * its 60-second retries here.
	 */
	final Handler handler = new LoginAliasHandler(this);

	final TagAliasCallback aliasCallback = new LoginAliasCallback2(this);

	/**
	 * Does nothing once the task is cancelled. Success is judged only by request.getCode() being
	 * "0000", not by result, so an error thrown after a successful submit still takes the success
	 * path.
	 */
	protected void finishVerify(Throwable result) {
		if (!this.isCancelled()) {
			if ((progressDialog != null && (activity.isActive() && !activity
					.isFinishing())))
				progressDialog.cancel();
			if ("0000".equals(request.getCode())) {
				Set<String> tTagSet = new LinkedHashSet<String>();
				// For example "P_1111" when the response had no pcid.
				tTagSet.add("P_" + this.pushId);
				JPushInterface.setAliasAndTags(activity, userId,
						tTagSet, aliasCallback);
				String uid = ImoreApp.getUid(activity);
				boolean hasSportRecord = SportDbUtils.hasSportRecord(activity,
						uid);
				// Sync from DateUtil.getStartTime() to now runs only when the user has no local
				// sport record; "syncsucc" is set to true either way.
				if (!hasSportRecord) {
					new DataSyncTask2(activity).execute(DateUtil.getStartTime(),
							System.currentTimeMillis(), 0l);
				}
				PrefUtil.putBoolean(activity,
						"syncsucc", true);

				new UserInfoTask(activity).execute();
				Intent intent = new Intent(activity, MainTabActivity.class);
				activity.startActivity(intent);
				activity.finish();
				
			} else {
				// The server's refusal or an error is shown as the other login tasks show it.
				if (result == null) {
					UiUtils.showLongToast(activity, request.getMsg());
				} else if (result instanceof NetUnavailableException) {
					UiUtils.showShortToastRes(activity, R.string.err_net_notAvailable);
				} else {
					ActivityImore.showError(activity, result instanceof AppException ? (AppException) result
							: new UnknownErrorException(activity, result));
				}
			}
		}
	}

	@Override
	protected void onCancelled() {
		if ((progressDialog != null && (activity.isActive() && !activity
				.isFinishing())))
			progressDialog.cancel();
	}

	@Override
	protected void onPostExecute(Throwable result) {
		this.finishVerify(result);
	}

}
