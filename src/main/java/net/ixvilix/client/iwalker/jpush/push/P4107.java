/*
 * Handles type 4107 circle comment pushes. In one transaction it saves the comment through
 * NlqSyncTask.saveComment, sets COMM=1 in the current user's USR_STATUS row and counts hidden
 * comments. When that count is positive it shows a notification, if the per-user preference allows
 * it, and broadcasts ActivityAboutMore and ActivityShuaiKe refreshes.
 */
package net.ixvilix.client.iwalker.jpush.push;

import android.content.ContentValues;
import android.content.Intent;

import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import app.task.NlqSyncTask;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.benefic.maintab.MainTabActivity;
import net.ixvilix.client.iwalker.jpush.PushHandler;
import net.ixvilix.client.iwalker.util.NotificationHelper;
import net.ixvilix.client.iwalker.util.PrefUtil;
import net.ixvilix.client.iwalker.util.SportDbUtils;

import org.json.JSONException;
import org.json.JSONObject;

//圈的评论
public class P4107 extends PushHandler {

	@Override
	public synchronized void handle(String uid, JSONObject request) {
		String myUid = ImoreApp.getUid(getContext());
		// 保存本地数据库
		SqlDatabase db = null;
		try {
			JSONObject data = request.getJSONObject("res").getJSONObject("data");
			// st is passed to saveComment unchanged.
			String stat = data.optString("st");
			try {
				db = WalkDatabaseHelper.openWritable(getContext());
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
				int hiddenCount = SportDbUtils.countHiddenComments(getContext(), db);

				// The transaction is marked successful before the notification and the broadcasts.
				// If they throw, the exception is caught and printed, and the saved data still
				// stands.
				db.setTransactionSuccessful();
				if (hiddenCount > 0) {
					// The preference is read per user and defaults to true. When it is false, only
					// the notification is skipped; the broadcasts still go out.
					boolean voice = PrefUtil.getBoolean(getContext(), "PLTSY" + myUid, true);
					if (voice) {
						new NotificationHelper(getContext(), MainTabActivity.class, "nlq", hiddenCount).show();
					}

					Intent intent = new Intent();
					// Unlike the other handlers' refresh broadcasts, this one carries a tab extra
					// of 4.
					intent.putExtra("tab", 4);
					intent.setAction("net.ixvilix.client.iwalker.benefic.ActivityAboutMore");
					getContext().sendBroadcast(intent);

					Intent intent2 = new Intent();
					intent2.setAction("net.ixvilix.client.iwalker.benefic.ActivityShuaiKe");
					getContext().sendBroadcast(intent2);
					
				}

			} catch (Exception e1) {
				e1.printStackTrace();

			} finally {

				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
