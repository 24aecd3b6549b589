/*
 * Handles type 4101 message pushes. It stores res.data.msg as a MESSAGE row, then shows a
 * notification that opens the message detail and broadcasts an ActivityAboutMore refresh, but only
 * when the push targets "all" or the current user. The row is saved before that target check, so
 * pushes for other uids are still stored.
 */
package net.ixvilix.client.iwalker.jpush.push;

import android.content.Intent;
import android.database.Cursor;

import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.benefic.ActivityMessageDetail;
import net.ixvilix.client.iwalker.jpush.PushHandler;
import net.ixvilix.client.iwalker.util.DateUtil;
import net.ixvilix.client.iwalker.util.NotificationHelper;
import net.ixvilix.client.iwalker.util.UniqueIdGenerator;

import org.json.JSONException;
import org.json.JSONObject;

public class P4101 extends PushHandler {

	@Override
	public void handle(String uid, JSONObject request) {
		try {
			// A missing res or data object throws JSONException, which skips both the save and the
			// notification.
			JSONObject data = request.getJSONObject("res").getJSONObject("data");

			saveMessage(data, uid);

			// 处理uid属性
			if ("all".equals(uid) || uid.equals(ImoreApp.getUid(getContext()))) {
				if (data.optJSONObject("msg") != null) {
					JSONObject msg = data.optJSONObject("msg");
					// The notification and the broadcast both depend on a msg object being present
					// in data.
					new NotificationHelper(getContext(), ActivityMessageDetail.class, "msg",
							msg.optString("no"), msg.optString("txt")).show();
					

					Intent intent = new Intent();
					intent.setAction("net.ixvilix.client.iwalker.benefic.ActivityAboutMore");
					getContext().sendBroadcast(intent);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void saveMessage(JSONObject data, String uid) {
		SqlDatabase db = null;
		Cursor cursor = null;
		try {
			db = WalkDatabaseHelper.openReadable(getContext());
			db.beginTransaction();
			// #保存我的消息文件
			if (data.optJSONObject("msg") != null) {
				JSONObject msg = data.optJSONObject("msg");
				String msgno = msg.optString("no");
				String url = msg.optString("url");
				String content = msg.optString("txt");
				// For "all" pushes, the row is filed under the current user's uid rather than the
				// literal "all". Each new row gets STATUS "0" and the current time.
				if ("all".equals(uid)) {
					db.execSql(
							"insert into  MESSAGE (id,usr_id,msg_id,RECV_TIME,STATUS,URL,CONTENT)values(?,?,?,?,?,?,?) ",
							new Object[] { UniqueIdGenerator.generate(), ImoreApp.getUid(getContext()),
									msgno, DateUtil.formatNow(), "0", url, content });
				} else {
					db.execSql(
							"insert into  MESSAGE (id,usr_id,msg_id,RECV_TIME,STATUS,URL,CONTENT)values(?,?,?,?,?,?,?) ",
							new Object[] { UniqueIdGenerator.generate(), uid, msgno, DateUtil.formatNow(),
									"0", url, content });

				}

			}

			// Reached only if the insert did not throw. All errors are printed and swallowed, so
			// handle continues as if the save worked.
			db.setTransactionSuccessful();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// The transaction is ended before the database is closed.
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}
}
