/*
 * Logs a user in. login runs in the background: it sends the credentials, writes the returned
 * account values to the local usr table and keeps them in fields. onResult then decides on the
 * server code and iss. It either registers the user with ImoreApp, sets up sync and push and opens
 * MainTabActivity, or opens ActivitySwitchDialog, or shows an error. AliasHandler and
 * AliasResultCallback reach logTag, activity and each other through this instance.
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

import api.endpoint.LoginApi;
import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import app.device.model.ContentItem;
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
import exception.AppException;
import exception.NetUnavailableException;
import exception.UnknownErrorException;

public class LoginTask2 extends AsyncTask<String, String, Throwable> {

	ActivityImore activity = null;
	private LoginApi loginRequest = null;
	private LoadingDialog progressDialog = null;
	private ContentItem user = null;
	private String accessToken = null;
	private String cicc = null;
	private String ciccon = null;
	private String isUser = null;

	String logTag = "TASKLOGIN";

	String nickname;
	String userId = null;
	String username = null;
	String isn  = null;
	String iss = null;
	String userType = "xs";
	int status = 0;
	String pcId = null;
	// 极光
	final Handler aliasHandler = new AliasHandler(this);
	/**
	 * Receives every alias result, both from onResult and from AliasHandler's retries. It
	 * reschedules timeouts on aliasHandler, which was created with the task on the constructing
	 * thread's looper.
	 */
	final TagAliasCallback aliasCallback = new AliasResultCallback(this);

	@Override
	protected void onPreExecute() {
		if (activity.isActive() && !activity.isFinishing()) {
			progressDialog = new LoadingDialog(activity,activity.getResources().getString(R.string.data_logintransporting));
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new LoginCancelListener2(this));
			progressDialog.show();
		}
	}

	@Override
	protected Throwable doInBackground(String... params) {
		return login(params);
	}
	
	@Override
	protected void onProgressUpdate(String... values) {
		handleProgress(values);
	}

	@Override
	protected void onPostExecute(Throwable result) {
		onResult(result);
	}

	public LoginTask2(ActivityImore activity) {
		this.activity = activity;
		this.loginRequest = new LoginApi(this.activity);
	}

	/**
	 * params needs at least username, password and the captcha typed (or null), in that order.
	 */
	protected Throwable login(String... params) {
		Throwable result = null;
		this.username = params[0];
		String password = params[1];
		String authcode = params[2];

		SqlDatabase db = null;
		Cursor cursor = null;
		try {
			// When sendLogin returns false, nothing is parsed, so iss and result stay null and
			// onResult shows loginRequest.getMsg().
			if (loginRequest.sendLogin(username, password, authcode)) {
				if (isCancelled()) {
					return result;
				}

				if (loginRequest.getData() != null) {
					db = WalkDatabaseHelper.openWritable(activity);
					// The transaction opened here is closed in finally. setTransactionSuccessful
					// is reached only when parsing, the lookup and the write all finish without
					// throwing.
					db.beginTransaction();
					userId = loginRequest.getData().getString("uid");
					accessToken = loginRequest.getData().getString("at");
					nickname = loginRequest.getData().getString("nick");
					isn = loginRequest.getData().optString("isn");
					status = loginRequest.getData().optInt("st", 0);
					cicc = loginRequest.getData().optString("ci","1");
					ciccon = loginRequest.getData().optString("on","1");
					isUser = loginRequest.getData().optString("isu","n");
					iss = loginRequest.getData().optString("iss","1");
					// 极光
					pcId = loginRequest.getData().optString("pcid","1111");
					if(isUser == null){
						isUser = "n";
					}
					// Keeps one row per user id. An existing row gets LAST_TIME, at, nick, tp,
					// start_time, cicc and ciccon refreshed; otherwise a new row is inserted.
					cursor = db.query("select * from usr where id = ?",new String[] {  userId})	;
					 if (cursor.moveToNext()) {// 本地用户表有数据，则更新
							db.execSql("update USR set LAST_TIME =?,at=?,nick=?,tp=?,start_time=?,cicc=?,ciccon=? where id=? ",
									new Object[] { DateUtil.formatNow(),accessToken,nickname,userType ,status,cicc,ciccon, userId });
				
						 } else {
							 db.execSql(
										"insert into USR (ID,NICK,LAST_TIME,AT,isn,tp,start_time,cicc,ciccon) values (?,?,?,?,?,?,?,?,?)",
										new Object[] { userId, nickname, DateUtil.formatNow(),
												accessToken, isUser,userType,status,cicc,ciccon});
						 }
					db.setTransactionSuccessful();
				}

			}

		} catch (Throwable ex) {
			result = ex;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.endTransaction();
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

		// The saved user fields are the values parsed in login. Success is decided by the code
		// and a parsed iss, not by result.
		if ("0000".equals(loginRequest.getCode()) && iss != null) {
			user = new ContentItem();
			user.setLabel(userId);
			user.setDescription(nickname);
			user.setCategory(accessToken);
			user.setAuthor(isn);
			user.setCount(status);
			user.setTag(cicc);
			user.setSource(isUser);
			user.setEnabled(ciccon);
			ImoreApp.getInstance(this.activity).login(user);
			// An iss of "0" continues into the main app. Any other value opens
			// ActivitySwitchDialog without finishing this activity.
			if (iss.equals("0")) {
				// The flag is_down_prefix_<userId> is cleared when status is 0. Otherwise, if now
				// is past the stored down_time_prefix_<userId> (read as 0 when never stored), the
				// flag is set when the local first start time is 0 or greater than status. For
				// example, local 2000 against status 1000 sets it, while local 500 leaves it
				// unchanged.
				if(status == 0){
					PrefUtil.putBoolean(activity, "is_down_prefix_"+userId, false);
				}else{
					if(System.currentTimeMillis() > PrefUtil.getLong(activity, "down_time_prefix_" + userId, 0)){
						// 比较本地保存的起始时间和服务器返回的起始时间
						if(SportDbUtils.getFirstStartTime(activity, userId) == 0){
							PrefUtil.putBoolean(activity, "is_down_prefix_"+userId, true);
						}else if(SportDbUtils.getFirstStartTime(activity, userId) > status){
							PrefUtil.putBoolean(activity, "is_down_prefix_"+userId, true);
						}
					}
		
				}
				//极光
				Set<String> tagSet2 = new LinkedHashSet<String>();
				tagSet2.add("P_"+pcId);
				// The alias is the user id and the single tag is P_ plus pcId. Results go to
				// aliasCallback, which may retry through aliasHandler.
				JPushInterface.setAliasAndTags(activity, userId, tagSet2, aliasCallback);
							
				String uid = ImoreApp.getUid(activity);
				
				
				// A sync from DateUtil.startOfDay() to now is started only when the user from
				// ImoreApp.getUid has no sport record. syncsucc is set either way.
				if(!SportDbUtils.hasSportRecord(activity, uid)){
					new DataSyncTask2(this.activity).execute(DateUtil.startOfDay(), System.currentTimeMillis(),0l);
				}
				PrefUtil.putBoolean(activity, "syncsucc", true);

				new UserInfoTask(this.activity).execute();
			
				// 成功
				Intent intent = new Intent(activity, MainTabActivity.class);
				activity.startActivity(intent);
				activity.finish();
			} else {
				Intent intent = new Intent(activity, ActivitySwitchDialog.class);
				activity.startActivity(intent);
			}
		} else {
			// error
			if (result == null) {
				// A non-success code with no throwable shows the server's message. A thrown
				// network failure gets a short toast; other throwables go through showError,
				// wrapped as UnknownErrorException unless already an AppException.
				UiUtils.showLongToast(this.activity, loginRequest.getMsg());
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
		// After cancel, the dialog is closed here under the same active-and-not-finishing check
		// used when it was shown.
		if (progressDialog != null && activity.isActive() && !activity.isFinishing()) {
			progressDialog.cancel();
		}
	}
	
}
