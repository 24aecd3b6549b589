/*
 * Takes a pushed campaign from res.data and replaces its stored copy. Inside one transaction it
 * deletes the campaign row and its time ranges by cid, inserts the new campaign row, then inserts
 * one time-range row per entry of the time array. Any exception is logged, and the transaction
 * ends without being marked successful, so nothing is committed.
 */
package net.ixvilix.client.iwalker.jpush.push;

import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;

import net.ixvilix.client.iwalker.jpush.PushHandler;
import net.ixvilix.client.iwalker.util.UniqueIdGenerator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 为活动做相关的推送
 * 
 */
public class CampaignPushHandler extends PushHandler {

	/**
	 * 保存活动信息，并重新写入活动的时间段（time数组：st开始,et结束）
	 */
	private void saveCampaign(JSONObject mcamp) {
		if (mcamp == null||mcamp.optString("cid")==null) {
			return;
		}
		SqlDatabase db = null;
		try {
			db = WalkDatabaseHelper.openWritable(getContext());
			// The deletes and inserts share this transaction, so a failure part-way leaves the old
			// campaign and its times untouched.
			db.beginTransaction();
			// 第一步删除已有的活动
			db.execSql("delete from CAMPAIGN_ where id=?",
					new String[] { mcamp.optString("cid") });
			db.execSql("delete from TRAMGE where cid=?",
					new String[] { mcamp.optString("cid") });
			// 第二步，新增新的活动
			String campaignId = mcamp.optString("cid");
			String sql = "insert into CAMPAIGN_(ID,TITLE,TITLE_EN,START_TIME,END_TIME,IMG,STATUS,REQE,REQT,TYPE,VER,stp) values (?,?,?,?,?,?,?,?,?,?,?,?)";
			Object[] params = new Object[] { mcamp.optString("cid"),
					mcamp.optString("titl"),
					mcamp.optString("titl_en"),
					mcamp.optString("star"),
					mcamp.optString("end"),
					mcamp.optString("img"),
					mcamp.optString("stat"),
					mcamp.optString("reqe"),
					mcamp.optInt("reqt"),
					mcamp.optInt("typ"),
					mcamp.optInt("ver"), mcamp.optInt("stp") };
			db.execSql(sql, params);
			//第三步，新增新的活动时间
			JSONArray times = mcamp.optJSONArray("time");
			if (times != null && times.length() > 0) {
				// Each range gets a freshly generated id, and st and et are stored as strings. A
				// missing or empty time array leaves the campaign with no time rows.
				for (int i = 0; i < times.length(); i++) {
					JSONObject obj = times.optJSONObject(i);
					db.execSql(
							"insert into TRAMGE(id,STIME,ETIME,CID)values(?,?,?,?)",
							new Object[] { UniqueIdGenerator.generate(),
									obj.optString("st"), obj.optString("et"),
									campaignId });
				}
			}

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
			// A payload lacking res or res.data throws JSONException here, so saveCampaign is
			// never called.
			data = request.getJSONObject("res").getJSONObject("data");
			saveCampaign(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
