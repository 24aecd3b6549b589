/*
 * Handles type 4110 by deleting the TREASURE row whose id is res.data.tid, owned by res.data.uid,
 * with a non-empty jid. It is the counterpart of 4109, which deletes rows with an empty jid.
 */
package net.ixvilix.client.iwalker.jpush.push;

import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;

import net.ixvilix.client.iwalker.jpush.PushHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class P4110 extends PushHandler {

	@Override
	public void handle(String uid, JSONObject request) {
		try {
			JSONObject data = request.getJSONObject("res").getJSONObject("data");
			deleteTreasure(data);
		} catch (JSONException e) {
			e.printStackTrace();

		}

	}

	// 删除证章
	public void deleteTreasure(JSONObject data) {
		SqlDatabase db = null;

		try {
			db = WalkDatabaseHelper.openReadable(getContext());

			// tid must be longer than 6 characters. The owner uid comes from the data body, not
			// from the push head.
			if (data.optString("tid") != null && data.optString("tid").length() > 6) {
				db.execSql(
						"delete from TREASURE where id=? and usr_id=? and jid !=?",
						new Object[] { data.optString("tid"), data.optString("uid"), "" });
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
