/*
 * Replaces a team record from a pushed res.data object. Within one transaction the row with the
 * pushed id is deleted and a fresh row is inserted, so a repeated push of the same team overwrites
 * its row rather than adding another.
 */
package net.ixvilix.client.iwalker.jpush.push;

import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;

import net.ixvilix.client.iwalker.jpush.PushHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送团队相关的信息
 */
public class TeamPushHandler extends PushHandler {

	/**
	 * 保存推送的单个部落信息
	 */
	private void saveTeam(JSONObject team) {
		if(team==null||team.optString("id")==null)
		{
			return;
		}
		SqlDatabase db = null;
		try {
			db = WalkDatabaseHelper.openWritable(getContext());
			db.beginTransaction();

			// This one id string keys both the delete and the inserted row.
			String teamId = team.optString("id");
			// 第一步，删除部落
			db.execSql("delete from team where id=?", new String[] { teamId });
			// 第二步，新增部落
			String tsql = "insert into Team(ID,TITLE,TITLE_en,Create_TIME,slo,IMG_FILENAME,IMG_FILENAME_en,show,no,ver) values (?,?,?,?,?,?,?,?,?,?)";
			Object[] tParam = new Object[] { team.optString("id"),
					team.optString("titl"),
					team.optString("titl_en"),
					team.optString("crt"),
					team.optString("slo"),
					team.optString("img"),
					team.optString("img_en"),
					team.optInt("show", 1),
					team.optInt("no", 0),
					team.optInt("ver", 0) };
			db.execSql(tsql, tParam);

			// Marked successful only after both statements run; on any exception endTransaction
			// rolls the delete back.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}

	@Override
	public void handle(String uid, JSONObject request) {
		JSONObject data;
		try {
			data = request.getJSONObject("res").getJSONObject("data");
			saveTeam(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
