/*
 * Registers a new account on a worker thread and stores the returned user in the USR and USR_INFO
 * tables. Response values pass from doInBackground to finishRegister through the task's fields,
 * and finishRegister builds the in-memory user from them. It then checks the server code and the
 * iss flag and either registers the push alias, starts sync and opens the main tab screen, opens
 * the switch dialog, or shows an error.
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

import api.endpoint.RegisterApi;
import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import app.device.model.ContentItem;
import exception.AppException;
import exception.NetUnavailableException;
import exception.UnknownErrorException;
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

public class RegisterTask extends AsyncTask<String, String, Throwable> {
	ActivityImore activity = null;
	private RegisterApi request = null;
	private LoadingDialog progressDialog = null;
	private ContentItem user = null;
	String uid = null;
	String accessToken = null;
	String nickname = null;
	String identity = null;
	String mobile = "";
	int status = 0;
	String pushId = null;
	private String cicc = null;
	private String onlineFlag = null;
	private String isuFlag = null;
	private String issFlag = null;
	String tag = "TASKREGISTER";

	public RegisterTask(ActivityImore activity) {
		this.activity = activity;
		request = new RegisterApi(this.activity);
	}

	@Override
	protected void onPreExecute() {
		// No cancel listener is attached, so dismissing this dialog does not cancel the task and
		// finishRegister still runs.
		if ((activity.isActive() && !activity.isFinishing())) {
			progressDialog = new LoadingDialog(activity, activity.getResources()
					.getString(R.string.register_doing));
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	@Override
	protected Throwable doInBackground(String... paramOf) {
		String username = paramOf[0];
		mobile = paramOf[1];
		String password = paramOf[2];
		String code = paramOf[3];
		String inviteCode = paramOf[4];
		SqlDatabase sqldb = null;
		Cursor cursor = null;
		try {
			// RegisterApi.submit(nick, email, mobi, pwd, capt): the form has no e-mail field and the
			// API has no slot for the invite code.
			if (request.submit(username, null, mobile, password, code)) {
				// With no data, nothing is stored and null is returned; finishRegister then relies
				// on the server code alone.
				if (request.getData() != null) {
					sqldb = WalkDatabaseHelper.openReadable(activity);
					uid = request.getData()
							.optString("uid");
					accessToken = request.getData()
							.optString("at");
					nickname = request.getData()
							.optString("nick");
					identity = request.getData()
							.optString("isn");
					// Missing keys fall back to defaults: st 0, ci "1", on "1", isu "n", iss "1",
					// pcid "1111".
					status = request.getData()
							.optInt("st", 0);
					cicc = request.getData()
							.optString("ci", "1");
					onlineFlag = request.getData()
							.optString("on", "1");
					isuFlag = request.getData()
							.optString("isu", "n");
					issFlag = request.getData()
							.optString("iss", "1");
					pushId = request.getData()
							.optString("pcid", "1111");
					// The uid preference is written before the inserts, so it stays set even if
					// they fail.
					PrefUtil.putString(activity,
							"uid", uid);

					// Both inserts share one transaction; setTransactionSuccessful is reached only
					// when both ran without throwing, and the finally block ends the transaction
					// on every path.
					sqldb.beginTransaction();
					// The isn column takes isuFlag and start_time takes the st status value.
					sqldb.execSql(
							"insert into  USR (id,nick,at,last_time,isn,start_time,cicc,ciccon) values(?,?,?,?,?,?,?,?) ",
							new Object[] { uid, nickname,
									accessToken, DateUtil.getNowTime(),
									isuFlag, status, cicc,
									onlineFlag });
					sqldb.execSql(
							"INSERT INTO USR_INFO(UID,NAME) VALUES (?,?)",
							new Object[] { uid, nickname });
					sqldb.setTransactionSuccessful();
				}
			}
		} catch (Throwable localThrowable) {
			// The finally block still runs before this throwable is returned.
			return localThrowable;
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}

			if (sqldb != null) {
				sqldb.endTransaction();
				sqldb.close();
				sqldb = null;
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(String... v) {
		this.onProgress(v);
	}

	/**
	 * The first entry, if not null, is shown as a toast; the second replaces the dialog text while
	 * the activity is active.
	 */
	protected void onProgress(String... values) {
		if (values[0] != null) {
			UiUtils.showLongToast(activity, values[0]);
		}
		if (progressDialog != null && values[1] != null)
			if (activity.isActive())
				progressDialog.setMessage(values[1]);
	}

	/**
	 * Created during construction, so it uses that thread's looper; the alias callback posts
	 * retries here.
	 */
	final Handler handler = new RegisterAliasHandler(this);
	final TagAliasCallback aliasCallback = new RegisterAliasCallback(this);

	/**
	 * There is no isCancelled check here, but AsyncTask skips onPostExecute after a cancel, so
	 * cancellation still skips this method.
	 */
	protected void finishRegister(Throwable result) {
		if (progressDialog != null && activity.isActive())
			progressDialog.cancel();
		if ("0000".equals(request.getCode())) {
			user = new ContentItem();
			user.setLabel(uid);
			user.setDescription(nickname);
			user.setCategory(accessToken);
			user.setAuthor(identity);
			user.setCount(status);
			user.setTag(cicc);
			user.setSource(isuFlag);
			user.setEnabled(onlineFlag);
			ImoreApp.getInstance(activity)
					.setUser(user);
			// Only iss "0" takes the main-screen path; any other value, including the "1" default
			// when the key is absent, opens ActivitySwitchDialog without finishing this activity.
			if ("0".equals(issFlag)) {
				PrefUtil.putBoolean(activity,
						"is_down_prefix_" + uid, false);
				Set<String> tTagSet = new LinkedHashSet<String>();
				tTagSet.add("P_" + this.pushId);
				JPushInterface.setAliasAndTags(activity, uid,
						tTagSet, aliasCallback);

				// This local shadows the uid field and comes from ImoreApp.getUid rather than from
				// the response.
				String uid = ImoreApp.getUid(activity);
				boolean hasSportRecord = SportDbUtils.hasSportRecord(
						activity, uid);
				// Sync from DateUtil.getStartTime() to now runs only when there is no local sport
				// record; "syncsucc" is set regardless.
				if (!hasSportRecord) {
					new DataSyncTask2(activity).execute(DateUtil.getStartTime(), System.currentTimeMillis(), 0l);
				}
				PrefUtil.putBoolean(activity,
						"syncsucc", true);
				new UserInfoTask(activity).execute();
				Intent intent = new Intent(activity, MainTabActivity.class);
				activity.startActivity(intent);
				activity.finish();
			} else {
				Intent intent = new Intent(activity,
						ActivitySwitchDialog.class);
				activity.startActivity(intent);
			}
		} else {
			// The server's message is shown only when no exception occurred; an error is shown as
			// the login tasks show it.
			if (result == null) {
				UiUtils.showLongToast(activity, request.getMsg());
			} else {
				boolean netUnavailable = result instanceof NetUnavailableException;
				if (netUnavailable) {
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
		this.finishRegister(result);
	}
}
