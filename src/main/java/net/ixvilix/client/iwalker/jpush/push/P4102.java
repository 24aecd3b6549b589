/*
 * Handles type 4102 project pushes. It replaces the PROJECT row whose id matches res.data.id with
 * the pushed fields, deleting and then inserting inside one transaction, so an existing project is
 * overwritten rather than duplicated.
 */
package net.ixvilix.client.iwalker.jpush.push;

import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;

import net.ixvilix.client.iwalker.jpush.PushHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class P4102 extends PushHandler {

	@Override
	public void handle(String uid, JSONObject request) {
		try {
			JSONObject data = request.getJSONObject("res").getJSONObject("data");
			saveProject(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void saveProject(JSONObject data) {
		if (data != null) {
			String id = data.optString("id");
			if (id != null) {
				SqlDatabase db = null;
				try {
					db = WalkDatabaseHelper.openReadable(getContext());
					db.beginTransaction();
					db.execSql("delete from PROJECT where id=?", new String[] { id });
					// Column order must match the array: titl fills NAME, stit fills SUBTITLE, ise
					// fills ACCEPT_DONATION and oid fills ORG_ID. The numeric fields use optInt
					// and fall back to 0.
					db.execSql("insert into PROJECT(ID,NAME,NAME_en,SUBTITLE,SUBTITLE_en,ACCEPT_DONATION,NO,LOGO_FILENAME,THEME_IMG_FILENAME,THEME_IMG_FILENAME_EN,ORG_ID,CID,VER) values (?,?,?,?,?,?,?,?,?,?,?,?,?)",
							new Object[] { data.optString("id"), data.optString("titl"),
									data.optString("titl_en"), data.optString("stit"),
									data.optString("stit_en"), data.optInt("ise"), data.optInt("no"),
									data.optString("logo"), data.optString("img"),
									data.optString("img_en"), data.optString("oid"),
									data.optString("cid"), data.optInt("ver") });
					// Reached only when both the delete and the insert succeed. Errors are printed
					// and never rethrown.
					db.setTransactionSuccessful();
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					if (db != null) {
						db.endTransaction();
						db.close();
					}
				}
			}
		}
	}
}
