/*
 * Fetches the current user's profile, copies height, weight and gender into the app's
 * SportRecorder, and writes the level, name and image URLs to the usr and USR_INFO tables.
 * doInBackground only submits the request and swallows its errors. All parsing, database writes
 * and the broadcast happen in onPostExecute on the main thread. The dialog is built but never
 * shown in this class; it being non-null is what lets onPostExecute run its work.
 */
package app.task;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;

import api.endpoint.UserQueryApi;
import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import app.sport.SportRecorder;
import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.LevelTable;
import net.ixvilix.client.iwalker.widget.LoadingDialog;

import org.json.JSONObject;

/**
 * 获取部分角色信息后，更新角色等信息的后台任务
 * 
 * 
 */
public class UserInfoTask extends AsyncTask<String, String, Throwable> {

	private ActivityImore activity = null;
	/**
	 * This is public and filled in onPostExecute with the "usr" object, or set to null when that
	 * object is missing.
	 */
	public JSONObject userJson = null;
	String height = null;
	String weight = null;
	String gender = null;
	private UserQueryApi request = null;
	private LoadingDialog progressDialog = null;

	public UserInfoTask(ActivityImore activity) {
		this.activity = activity;
		request = new UserQueryApi(this.activity);
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new LoadingDialog(activity,
				activity.getResources().getString(R.string.waiting));
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected Throwable doInBackground(String... args) {
		

		try {
			// A new request object replaces the one from the constructor; any exception is ignored
			// and null is always returned, so success is judged only from request.getCode().
			request = new UserQueryApi(this.activity);
			request.submit(ImoreApp.getInstance(activity).getCurrentUser().getUserCode(), null);
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	protected void onPostExecute(Throwable error) {
		// onPreExecute always creates the dialog, so this is normally true; cancel() closes a
		// dialog that was never shown.
		if (progressDialog != null) {

			progressDialog.cancel();
			String userId = "";
			String nick = "";
			String url = "";		
			String bgUrl = "";
			int exp = 0;
			if ("0000".equals(request.getCode())) {
				if (request.getData() != null) {
					userJson = request.getData().optJSONObject("usr");
					if (userJson != null) {
						exp = userJson.optInt("exp");
						userId = userJson.optString("id");
						nick = userJson.optString("nick");
						url = userJson.optString("url");
						bgUrl = userJson.optString("bgurl");
						height = userJson.optString("h");
						weight = userJson.optString("w");
						// The null default makes parseInt below throw when "sex" is missing, and
						// the catch then leaves the stored gender as it was.
						gender = userJson.optString("sex", null);
						SportRecorder sum = ImoreApp.getInstance(activity)
								.getStatistics();
						// Each value is parsed in its own try, so one bad value does not skip the
						// others. Example: h "170", w "" sets height 170 and leaves weight
						// unchanged.
						try {
							sum.setHeight(Integer.parseInt(height));
						} catch (Exception e) {
						} try {
							sum.setWeight(Integer.parseInt(weight));
						} catch (Exception e) {
						}try {
							sum.setGender(Integer.parseInt(gender));
						} catch (Exception e) {
						}
						
					}
					
					// This runs even without a "usr" object, with exp 0, userId "" and nick "";
					// because nick is "" rather than null, the USR_INFO branch still runs for uid
					// "".
					saveUser(LevelTable.findLevel(exp), userId, nick, url,bgUrl, activity);
				}
			}

		}
	}

	/**
	 * The parameter named exp receives a level from LevelTable.findLevel, and that level is
	 * written to usr.exp.
	 */
	public void saveUser(int exp, String uid,
			String uName,String url,String bgurl, ActivityImore activity) {
		SqlDatabase db = null;
		try {
			db = WalkDatabaseHelper.openWritable(activity);
			db.beginTransaction();
			// 改变角色等级
			db.execSql("update usr set exp =? where id = ?", new Object[] { exp,
					uid });
			// A null name skips the profile update, the insert and the broadcast, so only the
			// level is written.
			if (uName != null) {
				// 改变用户信息
				ContentValues cv = new ContentValues();
				cv.put("NAME", uName);
				// Empty URLs are left out so the update keeps the stored values, but the insert
				// fallback below writes url and bgurl exactly as given.
				if (url!=null&&!"".equals(url)) {
					cv.put("url", url);
				}
				
				if (bgurl!=null&&!"".equals(bgurl)) {
					cv.put("nlq_bg", bgurl);
				}

				// update returns the number of rows changed; 0 means no USR_INFO row exists for
				// this uid, so one is inserted.
				int ret = db.update("USR_INFO", cv, "UID=?", new String[] { uid });
				if (ret == 0) {
					db.execSql(
							"INSERT INTO USR_INFO(UID,NAME,URL,nlq_bg) VALUES (?,?,?,?)",
							new Object[] { uid, uName,url,bgurl });
				}
				// 发广播，改变角色自己的名字和icon
				Intent intent = new Intent();
				intent.setAction("net.ixvilix.client.iwalker.USR_ICON_LV");
				// Receivers listening for this action are told to refresh the user's own name and
				// icon.
				this.activity.sendBroadcast(intent);
			}
			// This is reached only if no statement threw; otherwise endTransaction rolls back both
			// the level and the profile changes.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
				db = null;
			}
		}

	}
}
