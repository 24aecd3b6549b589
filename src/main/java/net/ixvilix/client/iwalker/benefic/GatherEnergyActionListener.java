/*
 * Reacts to a region picked in ActivityGatherEnergy. It reads the energy stored for that region in
 * the local usr_status row of the current uid. If there is any and the network is up, it starts a
 * GatherEnergyTask for it. Each region code maps to one column and one gather type, and the
 * finally block closes the database and cursor on every path.
 */
package net.ixvilix.client.iwalker.benefic;

import android.database.Cursor;

import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import app.task.GatherEnergyTask;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.NetworkUtils;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.widget.RegionSelectListener;

class GatherEnergyActionListener implements RegionSelectListener {
	final ActivityGatherEnergy activity;
	GatherEnergyActionListener(ActivityGatherEnergy activity)
	{
		this.activity=activity;
	}

	@Override
	public void onRegionSelected(String action, String dest) {
		if (action.length() > 2) {
			action.equals("granary");
		}
		String uid = ImoreApp.getUid(activity);
		SqlDatabase db = null;
		Cursor cursor = null;
		int eneCount = 0;
		String gatherType = "";
		try {
			db = WalkDatabaseHelper.openWritable(activity);
			String tableName = "usr_status";
			// Region codes map as follows: "LB" reads esend with type "A", "YC" reads ebzan with
			// "3", "GZ" reads ezan with "2" and "HS" reads ecomm with "0".
			if (action.equals("LB")) {
				gatherType = "A";
				StringBuilder sql = new StringBuilder();
				sql.append("select esend from ").append(tableName)
						.append(" where uid=? ");
				cursor = db.query(sql.toString(), new String[] { uid });
			} else if (action.equals("YC")) {
				gatherType = "3";
				StringBuilder sql = new StringBuilder();
				sql.append("select ebzan from ").append(tableName)
						.append(" where uid=? ");
				cursor = db.query(sql.toString(), new String[] { uid });
			} else if (action.equals("GZ")) {
				gatherType = "2";
				StringBuilder sql = new StringBuilder();
				sql.append("select ezan from ").append(tableName)
						.append(" where uid=? ");
				cursor = db.query(sql.toString(), new String[] { uid });
			} else if (action.equals("HS")) {
				gatherType = "0";
				StringBuilder sql = new StringBuilder();
				sql.append("select ecomm from ").append(tableName)
						.append(" where uid=? ");
				cursor = db.query(sql.toString(), new String[] { uid });
			}
			// 未知区域时cursor为null，异常在下方被捕获后直接返回
			if (cursor.moveToNext()) {
				// Only the first matching row is read. With no row for the uid, eneCount stays 0
				// and the empty-energy message is shown.
				eneCount = cursor.getInt(0);
			}
			// 判断当前区域所对应的能量数量，eneCount不等于0时表示有能量可采集
			if (eneCount != 0) {
				// 判断网络是否可用
				boolean isAvailable = NetworkUtils
						.isNetworkAvailable(activity);
				if (isAvailable) {
					GatherEnergyTask task = new GatherEnergyTask(activity);
					// The task gets an empty first argument and the gather type chosen above.
					task.execute("", gatherType);
				} else {
					UiUtils.showShortToastRes(activity,
							R.string.err_net_gather_en);
				}
			} else {
				// 若能量不够则提示
				UiUtils.showShortToastRes(activity,
						R.string.gather_en_em);
				return;
			}
		} catch (Exception e) {
			// Any failure, including a database error, ends the handler silently after the finally
			// block closes whatever was opened.
			return;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}
}
