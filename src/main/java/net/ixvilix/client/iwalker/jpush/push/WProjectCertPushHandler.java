/*
 * Applies a pushed certificate update to an existing project. From res.data it sets iscert from
 * cert and share_content from scon on the WPROJECT row whose id equals wpid.
 */
package net.ixvilix.client.iwalker.jpush.push;

import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;

import net.ixvilix.client.iwalker.jpush.PushHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class WProjectCertPushHandler extends PushHandler {
	private void saveWProjectCert(JSONObject wpr) {
		if(wpr==null||wpr.optString("wpid")==null){
			return;
		}
		SqlDatabase db = null;
		try {
			db = WalkDatabaseHelper.openReadable(getContext());
			db.beginTransaction();
			// 更新项目证书状态和分享内容
			String sql = "update WPROJECT set iscert=?,share_content=? where id=?";
			// This is an update, not an insert, so a wpid with no stored row changes nothing and
			// raises no error.
			db.execSql(sql, new Object[] {wpr.optString("cert"), wpr.optString("scon"), wpr.optString("wpid") });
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

	@Override
	public void handle(String uid, JSONObject request) {
		JSONObject data;
		try {
			data = request.getJSONObject("res").getJSONObject("data");
			 saveWProjectCert(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
