/*
 * Signs a user in with a third-party account: the request and local save run on a worker thread,
 * and the routing runs on the UI thread afterwards. loginAndSave sends the login, copies the
 * response into fields and inserts or updates the user's usr row, returning any error rather than
 * throwing. onResult then uses those fields and the API code either to log the user in, register
 * the push alias and tag, start the sync and profile tasks and open the main tabs, or to show the
 * error. Push alias retries run through the handler and aliasCallback fields.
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

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.benefic.ActivitySwitchDialog;
import net.ixvilix.client.iwalker.benefic.maintab.MainTabActivity;
import net.ixvilix.client.iwalker.util.DateUtil;
import net.ixvilix.client.iwalker.util.PrefUtil;
import net.ixvilix.client.iwalker.util.SportDbUtils;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.widget.LoadingDialog;

import api.endpoint.ThirdPartyLoginApi;
import app.device.model.ContentItem;
import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import exception.AppException;
import exception.NetUnavailableException;
import exception.UnknownErrorException;

public class LoginTask extends AsyncTask<String, String, Throwable> {
	ActivityImore activity = null;
	private ThirdPartyLoginApi loginApi = null;
	private LoadingDialog progressDialog = null;
	private ContentItem contentItem = null;
	String logTag = "TASKTPLOGIN";

	private String cici = null;
	private String cicOn = null;

	private String isu = null;

	public LoginTask(ActivityImore a) {
		super();
		this.activity = a;
		this.loginApi = new ThirdPartyLoginApi(this.activity);
	}

	@Override
	protected void onPreExecute() {
		if (activity.isActive() && !activity.isFinishing()) {
			progressDialog = new LoadingDialog(activity, this.activity
					.getResources().getString(R.string.data_logintransporting));
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			// Cancelling the dialog with the back key cancels this task through
			// LoginCancelListener; touches outside the dialog are ignored.
			progressDialog.setOnCancelListener(new LoginCancelListener(this));
			progressDialog.show();
		}
	}

	@Override
	protected Throwable doInBackground(String... params) {
		return this.loginAndSave(params);
	}

	@Override
	protected void onProgressUpdate(String... progresses) {
		this.onProgress(progresses);
	}

	@Override
	protected void onPostExecute(Throwable result) {
		this.onResult(result);
	}

	/**
	 * Login this task provide you to login with an third party user id
	 * 
	 * @param params provider, user id and the provider's access token
	 * @return the error, or null
	 */
	protected Throwable loginAndSave(String... params) {
		Throwable taskError = null;
		Cursor c = null;
		SqlDatabase db = null;

		// params is the provider, the third-party user id and its access token (sent as tok). The
		// provider is stored in the tp column.
		String provider = params[0];
		String uid = params[1];
		String token = params[2];

		try {
			// if logined success
			if (loginApi.sendThirdPartyLogin(provider, uid, token, null)) {
				// if we were cancelled then bail out now
				if (isCancelled()) {
					// A cancel that arrives after the server accepted the login skips the local
					// save, and AsyncTask then calls onCancelled instead of onPostExecute.
					return null;
				}
				if (loginApi.getData() != null) {
					db = WalkDatabaseHelper.openWritable(activity);
					this.uid = loginApi.getData().optString("uid");
					this.accessToken = loginApi.getData().optString("at");
					this.nick = loginApi.getData().optString("nick");
					this.isn = loginApi.getData().optString("isn");
					// Missing keys fall back to these defaults: st 0, ci and on "1", isu "n", iss
					// "1", pcid "1111". The other strings fall back to an empty string.
					this.startState = loginApi.getData().optInt("st", 0);
					this.cici = loginApi.getData().optString("ci", "1");
					this.cicOn = loginApi.getData().optString("on", "1");
					this.isu = loginApi.getData().optString("isu", "n");
					this.issue = loginApi.getData().optString("iss", "1");
					this.pushId = loginApi.getData().optString("pcid", "1111");
					c = db.query("select * from usr where id = ?",
							new String[] { this.uid });
					// An existing row for this uid is updated in place, otherwise one is inserted,
					// so repeated logins keep one row per user id.
					if (c.moveToNext()) {
						db.execSql(
								"update USR set LAST_TIME =?,at=?,nick=?,tp=?,start_time=?,cicc=?,ciccon=? where id=? ",
								new Object[] { DateUtil.now(), this.accessToken,
										this.nick, provider, this.startState,
										this.cici, cicOn, this.uid });
					} else {
						db.execSql(
								"insert into USR (ID,NICK,LAST_TIME,AT,isn,tp,start_time,cicc,ciccon) values (?,?,?,?,?,?,?,?,?)",
								new Object[] { this.uid, this.nick,
										DateUtil.now(), this.accessToken,
										this.isu, provider, this.startState,
										this.cici, cicOn });
					}
				}

			}

		} catch (Throwable ex) {
			// Any failure, including the network call, is kept for onResult instead of being
			// thrown off the worker thread.
			taskError = ex;
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return taskError;

	}

	protected void onProgress(String... progresses) {

	}

	/**
	 * These are filled by loginAndSave on the worker thread and read by onResult afterwards; uid
	 * and pushId also drive the push alias and tag.
	 */
	String uid = null;
	String accessToken = null;
	String nick = null;
	String isn = null;
	String issue = null;
	String pushId = null;

	int startState = 0;

	protected void onResult(Throwable taskError) {
		if (isCancelled()) {
			return;
		}

		if (progressDialog != null && activity.isActive()
				&& !activity.isFinishing()) {
			progressDialog.cancel();
		}

		if ("0000".equals(loginApi.getCode())) {
			// get user info
			contentItem = new ContentItem();
			// ContentItem reuses generic setters: label holds the uid and category holds the
			// access token, which other tasks read back through getCategory as their token.
			contentItem.setLabel(uid);
			contentItem.setDescription(nick);
			contentItem.setCategory(accessToken);
			contentItem.setAuthor(isn);
			contentItem.setCount(startState);
			contentItem.setTag(cici);
			contentItem.setSource(isu);
			contentItem.setEnabled(cicOn);
			
			ImoreApp.getInstance(this.activity).login(contentItem);

			// Only iss "0" finishes the sign-in here. Any other value, including the default "1",
			// opens ActivitySwitchDialog and leaves this activity open.
			if (issue.equals("0")) {
				// The is_down flag for this user is set when the stored down_time has passed and
				// the local first start time is 0 or later than the server's st. An absent
				// down_time reads as 0, so that test passes. Examples: local first start 0 sets
				// it; local 500 with st 300 sets it; local 200 with st 300 does not.
				if (System.currentTimeMillis() > PrefUtil.getLong(activity,
						"down_time_prefix_" + uid, 0L)) {
					if (SportDbUtils.getFirstStartTime(activity, uid) == 0
							|| SportDbUtils.getFirstStartTime(activity, uid) > startState) {
						PrefUtil.putBoolean(activity, "is_down_prefix_" + uid, true);
					}
				}
			
				//JPush uses the alias and tags to identify devices.
				String _uid = this.uid;
				Set<String> sets = new LinkedHashSet<String>();
				// The tag is P_ plus pcid, e.g. P_1111 when the server sends none, and the alias
				// is the uid.
				sets.add("P_" + pushId);
				JPushInterface.setAliasAndTags(activity, _uid, sets,
						aliasCallback);
				
				//判断是否有record 从本地如果没有记录就从尾服务器上下载
				String usr_id = ImoreApp.getUid(activity);
				if(!SportDbUtils.hasSportRecord(activity, usr_id)){
					DataSyncTask2 softSync = new DataSyncTask2(activity);
					softSync.execute(DateUtil.getStartTime(),
							System.currentTimeMillis(),
							(long) 0);
				}
					// syncsucc is set true whether or not a sync was started.
					PrefUtil.putBoolean(activity, "syncsucc", true);
				//save the user info
				UserInfoTask ui = new UserInfoTask(activity);
				ui.execute(new String[0]);
				
				Intent mainViewIntent = new Intent(activity,
						MainTabActivity.class);
				activity.startActivity(mainViewIntent);

				activity.finish();
			} else {
				Intent switchDialog = new Intent(activity,
						ActivitySwitchDialog.class);
				activity.startActivity(switchDialog);
			}

		} else {
			// A null error with a non-success code means the server answered, so its message is
			// shown. Network loss gets a short toast. Other errors go to showError, wrapped in
			// UnknownErrorException unless already an AppException.
			if(taskError == null){
				UiUtils.showLongToast(activity,loginApi.getMsg());
			}else if (taskError instanceof NetUnavailableException) {
				UiUtils.showShortToastRes(activity, R.string.err_net_notAvailable);
			} else {
				AppException appEx = (taskError instanceof AppException) ? (AppException) taskError
						: new UnknownErrorException(activity, taskError);
				ActivityImore.showError(activity, appEx);
			}
		}
	}

	/**
	 * Each task gets its own handler and alias callback. The handler takes the looper of the
	 * thread that builds the task, and delayed alias retries run there.
	 */
	final Handler handler = new LoginHandler(this);

	final TagAliasCallback aliasCallback = new LoginAliasCallback(this);

	@Override
	protected void onCancelled() {
		if (progressDialog != null && activity.isActive()
				&& !activity.isFinishing()) {
			progressDialog.cancel();
		}
	}

}
