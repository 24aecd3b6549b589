/*
 * Handles type 4109 by deleting the TREASURE rows for res.data.wpid whose jid is an empty string.
 * Failures are printed and swallowed.
 */
package net.ixvilix.client.iwalker.jpush.push;

import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;

import net.ixvilix.client.iwalker.jpush.PushHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class P4109 extends PushHandler {

	@Override
	public void handle(String uid, JSONObject request) {
		try {
			JSONObject data = request.getJSONObject("res").getJSONObject("data");
			deleteWproTreasure(data);
		} catch (JSONException e) {
			e.printStackTrace();

		}

	}

	// 删除证章
	public void deleteWproTreasure(JSONObject data) {
		SqlDatabase db = null;

		try {
			db = WalkDatabaseHelper.openReadable(getContext());

			// The delete runs only when wpid is longer than 6 characters. For example, "1234567"
			// deletes, while "123456" or a missing wpid does nothing.
			if (data.optString("wpid") != null && data.optString("wpid").length() > 6) {
				db.execSql(
						"delete from TREASURE where wpro_id=? and jid =?",
						new Object[] { data.optString("wpid"), "" });
			}

		} catch (Throwable e) {
			e.printStackTrace();
		} finally {

			if (db != null) {
				db.close();
			}
		}

	}

}
