/*
 * Handles type 4111 reminders for comments made offline. It does the same save as 4107 in one
 * transaction: saveComment, COMM=1 in USR_STATUS, and the hidden-comment count. It never shows a
 * notification. It broadcasts the ActivityAboutMore and ActivityShuaiKe refreshes only when the
 * push uid equals the current user. Unlike 4107, handle is not synchronized.
 */
package net.ixvilix.client.iwalker.jpush.push;

import android.content.ContentValues;
import android.content.Intent;

import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import app.task.NlqSyncTask;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.jpush.PushHandler;
import net.ixvilix.client.iwalker.util.SportDbUtils;

import org.json.JSONException;
import org.json.JSONObject;

/* 时光轴离线评论后，再次提醒 */
public class P4111 extends PushHandler {

	@Override
	public void handle(String uid, JSONObject request) {
		String myUid = ImoreApp.getUid(getContext());
		SqlDatabase db = null;
		try {
			JSONObject data = request.getJSONObject("res").getJSONObject("data");
			String stat = data.optString("st");

			try {
				db = WalkDatabaseHelper.openWritable(getContext());
				// The comment save and the USR_STATUS flag commit together or not at all.
				db.beginTransaction();
				NlqSyncTask.saveComment(getContext(), data, stat, db, myUid);
				ContentValues values = new ContentValues();
				values.put("COMM", 1);
				// The update and the fallback insert both use the current user's uid.
				int result = db.update("USR_STATUS", values, "uid=?", new String[] { myUid });
				if (result == 0) {
					db.execSql("INSERT INTO  USR_STATUS (UID,COMM)VALUES(?,?)", new Object[] {
							myUid, 1 });

				}
				SportDbUtils.countHiddenComments(getContext(), db);

				db.setTransactionSuccessful();

			} catch (Exception e1) {
				e1.printStackTrace();

			} finally {

				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}

			// This check runs after the database is closed, whether or not the save succeeded.
			if (uid.equals(ImoreApp.getUid(getContext()))) {
				Intent intent = new Intent();
				intent.setAction("net.ixvilix.client.iwalker.benefic.ActivityAboutMore");
				getContext().sendBroadcast(intent);

				Intent intent2 = new Intent();
				intent2.setAction("net.ixvilix.client.iwalker.benefic.ActivityShuaiKe");
				getContext().sendBroadcast(intent2);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
