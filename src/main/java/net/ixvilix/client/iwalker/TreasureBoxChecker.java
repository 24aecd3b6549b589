/*
 * Decides, from the step count, whether to open one of the current user's unopened treasure boxes
 * in the tbox table. At most one box opens per ten minutes, tracked by a per-user time in
 * preferences. Otherwise only step counts divisible by 10 roll a random chance that grows with the
 * unopened count, which is read through a static per-user cache. Opening moves one box from status
 * 0 to 1, records the time, drops the cached count, and broadcasts and notifies with the opened
 * total.
 */
package net.ixvilix.client.iwalker;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import net.ixvilix.client.iwalker.benefic.ActivityBoxs;
import net.ixvilix.client.iwalker.util.NotificationHelper;
import net.ixvilix.client.iwalker.util.PrefsUtil;

public class TreasureBoxChecker {

	private Random random = new Random();
	private Context context = null;

	public TreasureBoxChecker(Context context) {
		this.context = context;
	}
	
	public void checkTreasureBox(int steps) {
		String uid = ImoreApp.getUid(context);
		long lastOpened = 0;
		try{
			lastOpened = PrefsUtil.getLong(context, "tboxtime_"+uid, 0);
		} catch (Exception e) {
			// ignore
		}
		if(System.currentTimeMillis() - lastOpened > 10 * 60 * 1000) {
			if(shouldCheck(steps)) {
				Cursor cursor = null;
				SqlDatabase db = null;
				try {
					db = WalkDatabaseHelper.openWritable(context);
					cursor = db.query(
							"select id  from tbox  where usr_id=? and STATUS =0",
							new String[] { uid });
					// When the user has no unopened box, nothing changes and the time is not
					// recorded.
					if (cursor.moveToNext()) {
						db.execSql(
								"update tbox  set status=1 where id=? and usr_id=?",
								new String[] {cursor.getString(0), uid});
							
						cursor.close();
						cursor = db.query(
								"select id  from tbox  where usr_id=? and STATUS =1",
								new String[] { uid });
						int openedCount = cursor.getCount();
						PrefsUtil.putLong(context, "tboxtime_"+uid, System.currentTimeMillis());
						// The cached unopened count is now one too high, so it is dropped and
						// re-read on the next check.
						removeCacheEntry(uid);
						
						showBoxNotice(openedCount);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					if (cursor != null)
						cursor.close();
					if (db != null)
						db.close();
				}
			}
		} 
	}
	
	/**
	 * Unopened box counts by user id, shared by all instances and guarded by locking the map
	 * itself.
	 */
	private static Map cache = new HashMap();
	public static void removeCacheEntry(String uid){
		synchronized(cache) {
			cache.remove(uid);
		}
	}
	
	public static void clearCache(){
		synchronized(cache) {
			cache.clear();
		}
	}
	
	private int queryUnopenedCount() {
		int ct = 0;
		String uid = ImoreApp.getUid(context);
		synchronized (cache) {
			if (cache.containsKey(uid))
				ct = (Integer) cache.get(uid);
			else {
				Cursor cursor = null;
				SqlDatabase db = null;
				try {
					db = WalkDatabaseHelper.openWritable(context);
					cursor = db.query(
									"select count(id)  from tbox  where usr_id=? and STATUS =0",
									new String[] { uid });
					if (cursor.moveToNext()) {
						ct = cursor.getInt(0);
					}
					// A failed query skips this line, so nothing is cached and 0 is returned.
					cache.put(uid, ct);
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					if (cursor != null)
						cursor.close();
					if (db != null)
						db.close();
				}
			}
		}
		return ct;
	}

	private boolean shouldCheck(int steps) {
		boolean flag = false;
		if (steps %10  == 0) {
			int ct = queryUnopenedCount();
			if (ct > 0) {
				// The chance is 1 in g = (int)(5400 / ct): 3 unopened boxes give 1 in 1800, while
				// above 5400 boxes g becomes 0 and no box opens.
				float v = 9f / ct;
				int g = (int) (v * 600);
				if (g > 0) {
					int result = random.nextInt(g);
					if(result==0)
						flag=true;
				}
			}
		}
		return flag;
	}
	
	private void showBoxNotice(int count){
		Intent intent = new Intent();
		intent.setAction("net.ixvilix.client.iwalker.benefic.ActivityAboutMore");
		context.sendBroadcast(intent);
		new NotificationHelper(context, ActivityBoxs.class, "box", count).show();
	}
	
}
