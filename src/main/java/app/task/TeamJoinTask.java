package app.task;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.LinkedHashSet;
import java.util.Set;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.benefic.ActivityTeamList;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.widget.LoadingDialog;

import api.endpoint.TeamApi;
import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;

import org.json.JSONObject;

import exception.AppException;
import exception.UnknownErrorException;

/**
 * Task execute join or exit team.
 * 
 */
public class TeamJoinTask extends AsyncTask<String, String, Throwable> {
	ActivityImore activity = null;
	public JSONObject response = null;
	SqlDatabase db = null;
	private TeamApi teamApi = null;
	private String teamId;
	private LoadingDialog progressDialog = null;
	private String action;

	public TeamJoinTask(ActivityImore act) {
		super();
		this.activity = act;
		teamApi = new TeamApi(this.activity);
	}

	@Override
	protected void onPreExecute() {
		if (activity.isActive() && !activity.isFinishing()) {
			progressDialog = new LoadingDialog(activity, this.activity
					.getResources().getString(R.string.canyu_doing));
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new TeamCancelListener(this));
			progressDialog.show();
		}
	}

	@Override
	protected Throwable doInBackground(String... params) {
		return this.joinTeam(params);
	}

	@Override
	protected void onPostExecute(Throwable result) {
		this.onResult(result);
	}

	/**
	 * Background task to join or exit a team
	 * 
	 * @param params
	 *            team id and action ("part" or "exit")
	 * @return the exception thrown by the submit, or null
	 */
	protected Throwable joinTeam(String... params) {
		// params is the team id, then the action: "part" to join or "exit" to leave.
		teamId = params[0];
		action = params[1];
		try {
			// A fresh TeamApi replaces the constructor's one, so onResult reads the code and
			// message of this submit.
			teamApi = new TeamApi(activity);
			teamApi.submit(teamId, action, ImoreApp.getInstance(activity).getCurrentUser().getCategory(), null);
		} catch (Exception e) {
			return e;
		}
		// A thrown exception is returned. A failed submit that does not throw shows only
		// through getCode and getMsg.
		return null;
	}

	protected void onResult(Throwable taskError) {
		if (progressDialog != null) {
			progressDialog.cancel();
		}

		if (taskError != null) {
			ActivityImore.showError(activity, taskError instanceof AppException ? (AppException) taskError : new UnknownErrorException(activity, taskError));
			return;
		}

		if ("0000".equals(teamApi.getCode())) {
			// The team row is inserted only when missing, from the response "titl" and "img", and
			// this happens on exit too.
			saveTeam(teamApi.getData());
			// Push tags and the team list screen follow only when the usr row for the current uid
			// actually changed.
			if (updateUserTeam(teamId)) {
				Set<String> tags =new LinkedHashSet<String> ();
				String uid = ImoreApp.getUid(activity);
				// The user's push group, as the server answers it (DownloadUserInfoTask reads it the same way).
				String pcid = teamApi.getData().optString("pcid", "1111");
				//join team
				if (action.equals("part")) {
					tags.add("T_" + teamId);
					tags.add("P_" + pcid);
				
					JPushInterface.setAliasAndTags(activity, uid, tags, tagCallback);
				} else if (action.equals("exit")) {
					// On exit the team tag becomes T_0000. The P_ tag is set in both cases.
					tags.add("T_0000");
					tags.add("P_" + pcid);
					JPushInterface.setAliasAndTags(activity, uid, tags, tagCallback);
				}
				//jump to the team list select
				Intent intent = new Intent(activity, ActivityTeamList.class);
				activity.startActivity(intent);
			}
		} else {
			UiUtils.showLongToast(activity,teamApi.getMsg());
		}
	}
	
private 	void saveTeam(JSONObject jo) {
		SqlDatabase db = null;
		Cursor c = null;
		try {
			db = WalkDatabaseHelper.openWritable(activity);
			c = db.query("select * from team where id=?", 
					new String[] { this.teamId });

			if (!c.moveToNext()) {
				db.execSql(
						"insert into team (id,title,IMG_FILENAME)values(?,?,?)",
						new Object[] { teamId, jo.optString("titl"),
								jo.optString("img") });
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Update user team. If the action is exit then set user's team empty.
	 * 
	 * @param teamId
	 * @return true if the user row was updated
	 */
	private boolean updateUserTeam(String teamId) {
		SqlDatabase db = null;
		boolean success = false;

		try {
			String uid = ImoreApp.getUid(activity);
			db = WalkDatabaseHelper.openWritable(activity);
			// On exit the stored team id is an empty string. Only the local parameter is
			// reassigned, not the teamId field.
			if (action.equals("exit")) {
				teamId = "";
			}
			ContentValues cv = new ContentValues();
			cv.put("team_id", teamId);
			int ret = db.update("usr", cv,
					"ID=?", new String[] { uid });
			// ret counts the updated rows; 0 means no usr row has this uid.
			if (ret > 0) {
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (db != null) {
				db.close();
			}
		}
		return success;
	}

	/**
	 * {@link TagAliasCallback} will be called after server receives the request to set tags.
	 */
	final TagAliasCallback tagCallback = new TeamTagCallback(this);

}
