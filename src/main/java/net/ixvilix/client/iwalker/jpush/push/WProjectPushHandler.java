/*
 * Replaces one project row in WPROJECT from a pushed res.data object. In one transaction it
 * deletes the row with the pushed wpid and inserts the new values, deriving STATUS from the energy
 * figures. Any exception or error is logged, and the transaction then ends without commit.
 */
package net.ixvilix.client.iwalker.jpush.push;

import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;

import net.ixvilix.client.iwalker.jpush.PushHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送项目的相关信息
 * 
 */
public class WProjectPushHandler extends PushHandler {
	/**
	 * 保存项目信息 字段说明：
	 * 
	 * wpid=>项目编号，pid=>PRO_ID，wtit=>标题，wtit_en=>英文标题，cid=>公司id，
	 * intr=>项目介绍（中），intr_en=>英文介绍，mo=>金钱，en=>能量，den=>ENERGY_REC，no=>项目序号，
	 * gift=>礼品，cert=>证书状态，scon=>分享内容
	 * 
	 * @param pro 推送的项目数据
	 */
	private void saveWProject(JSONObject pro) {
		if(pro==null||pro.optString("wpid")==null){
			return;
		}
		SqlDatabase db = null;
		// wproId is read before the transaction and keys the delete, while the insert reads wpid
		// again; both give the same string.
		String wproId = pro.optString("wpid");
		try {
			db = WalkDatabaseHelper.openReadable(getContext());
			db.beginTransaction();
			 //第一步，删除原有项目
			 db.execSql("delete from WPROJECT where ID=?",new String[]{wproId});
			 //第二步，新增项目信息
			String sql = "insert into WPROJECT(ID,PRO_ID,TITLE,TITLE_en,COM_ID,DESCRIPTION,DESCRIPTION_en,MONEY,ENERGY,NO,ENERGY_REC,STATUS,gift,iscert,share_content) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			db.execSql(sql,
					new Object[] { pro.optString("wpid"),
							pro.optString("pid"),
							pro.optString("wtit"),
							pro.optString("wtit_en"),
							pro.optString("cid"),
							pro.optString("intr"),
							pro.optString("intr_en"),
							pro.optString("mo"),
							pro.optLong("en"),
							pro.optString("no"),
							pro.optLong("den"),
							// 能量减去ENERGY_REC不大于0时状态为1
							(pro.optLong("en")
									- pro.optLong("den") <= 0 ? 1
									: 0),pro.optString("gift"),pro.optString("cert"),
									pro.optString("scon")});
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
			saveWProject(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
