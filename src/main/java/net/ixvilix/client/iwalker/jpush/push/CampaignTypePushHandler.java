/*
 * Stores one pushed campaign entry, read from res.data, in the CAMPAIGN table. Before inserting,
 * it deletes every existing row with the same TYPE, so a committed push leaves that category
 * holding only the pushed row.
 */
package net.ixvilix.client.iwalker.jpush.push;

import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;

import net.ixvilix.client.iwalker.jpush.PushHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送活动类别相关的消息
 * 
 * 
 */
public class CampaignTypePushHandler extends PushHandler {

	/**
	 * 保存单个活动，字段：id=>活动编号、star=>开始时间、end=>结束时间、titl=>名称、titl_en=>英文名称、
	 * img=>图片名、img_en=>图片英文名、no=>活动序号、typ=>活动分类；同分类的原有活动会被删除
	 * 
	 * @param camp 推送的活动数据
	 */
	private void saveCampaignType(JSONObject camp) {
		if(camp==null||camp.optString("id")==null)
		{
			return;
		}
		SqlDatabase db = null;
		try {
			db = WalkDatabaseHelper.openWritable(getContext());
			db.beginTransaction();

			// 第一步，删除活动
			db.execSql("delete from CAMPAIGN where TYPE=?",
					new String[] { String.valueOf(camp.optInt("typ")) });
			// 第二步，新增活动
			String sql = "insert into CAMPAIGN(ID,TITLE,TITLE_en,START_TIME,END_TIME,TYPE,NO,IMG_FILENAME,IMG_FILENAME_en) values (?,?,?,?,?,?,?,?,?)";
			Object[] params = new Object[] { camp.optString("id"),
					camp.optString("titl"),
					camp.optString("titl_en"),
					camp.optString("star"),
					camp.optString("end"),
					camp.optInt("typ"),
					camp.optInt("no"),
					camp.optString("img"),
					camp.optString("img_en") };
			db.execSql(sql, params);

			// Reached only when both statements succeed; otherwise endTransaction discards the
			// delete and the old rows remain.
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
			saveCampaignType(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
