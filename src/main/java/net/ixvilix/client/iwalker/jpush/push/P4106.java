/*
 * Handles type 4106 timeline pushes. It works out a count from res.data no and num compared with
 * the highest local nlq_info no. The count is written to USR_STATUS.CONT for the current user, by
 * update or insert, and then ActivityAboutMore and ActivityShuaiKe refreshes are broadcast. handle
 * is synchronized on the instance.
 */
package net.ixvilix.client.iwalker.jpush.push;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.jpush.PushHandler;

import org.json.JSONException;
import org.json.JSONObject;

/** 推送时光轴 */
public class P4106 extends PushHandler {

	@Override
	public synchronized void handle(String uid, JSONObject request) {
		String myUid = ImoreApp.getUid(getContext());
		int count = 1;
		SqlDatabase db = null;
		Cursor cursor = null;
		try {
			JSONObject data = request.getJSONObject("res").getJSONObject("data");
			int no = data.optInt("no", 0);
			int num = data.optInt("num", 0);
			int max_no = 0;
			try {
				db = WalkDatabaseHelper.openWritable(getContext());
				if (no != 0) {
					cursor = db.query("select ifnull(max(no),0) as max_no from nlq_info", null);
					if (cursor.moveToNext()) {
						max_no = cursor.getInt(0);
					}
				}
				// Example: no=12 with a local max of 10 gives count 1. no=8, no=0 or an empty
				// table gives count = num (for example 3). A missing num gives 0.
				if (no != 0 && max_no != 0 && no > max_no) {
					count = 1;
				} else {
					count = num;
				}

				if (myUid != null) {
					ContentValues values = new ContentValues();
					values.put("CONT", count);
					// The row is updated first, and a USR_STATUS row is inserted only when no row
					// matches the uid.
					int result = db.update("USR_STATUS", values, "uid=?", new String[] { myUid });
					if (result == 0) {
						db.execSql("INSERT INTO  USR_STATUS (UID,CONT)VALUES(?,?)", new Object[] {
								ImoreApp.getUid(getContext()), count });
					}
				}
				// The broadcasts go out even when myUid is null and nothing was written, but any
				// earlier exception skips them.
				Intent intent = new Intent();
				intent.setAction("net.ixvilix.client.iwalker.benefic.ActivityAboutMore");
				getContext().sendBroadcast(intent);

				Intent intent2 = new Intent();
				intent2.setAction("net.ixvilix.client.iwalker.benefic.ActivityShuaiKe");
				getContext().sendBroadcast(intent2);

			} catch (Exception ex) {
				ex.printStackTrace();

			} finally {
				if (cursor != null) {
					cursor.close();
				}
				// No transaction is used here, so the update or insert stands on its own.
				if (db != null)
					db.close();

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
