/*
 * Replaces one company row from a pushed res.data object. The row with the pushed cid is deleted
 * and then reinserted with its name, English name, logo file name and theme image file name, all
 * within one transaction.
 */
package net.ixvilix.client.iwalker.jpush.push;

import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;

import net.ixvilix.client.iwalker.jpush.PushHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送公司相关的信息
 */
public class CompanyPushHandler extends PushHandler {

	/**
	 * 保存公司的信息
	 */
	private void saveCompany(JSONObject promo) {
		if(promo==null||promo.optString("cid")==null){
			return;
		}
		SqlDatabase db = null;
		try {
			db = WalkDatabaseHelper.openReadable(getContext());
			db.beginTransaction();
			// 删除原有公司
			db.execSql("delete from COMPANY where id=?",
					new String[] { promo.optString("cid") });
			String sql = "insert into COMPANY (ID,NAME,NAME_en,LOGO_FILENAME,THEME_IMG_FILENAME) values (?,?,?,?,?)";
			db.execSql(sql, new Object[] { promo.optString("cid"),
					promo.optString("cn"),
					promo.optString("cn_en"),
					promo.optString("clog"),
					promo.optString("cimg") });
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
			saveCompany(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
