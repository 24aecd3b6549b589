/*
 * Turns live step counts into rows of the sport_info table for one user, cleans up unsynced rows,
 * and reads rows back as daily summaries. addSteps buffers steps per minute; when the minute
 * changes, appendToLast grows the cached lastRecord or inserts a new one-minute row, while
 * saveRecords stores batches after an overlap check and a removeStaleRecords cleanup. Table times
 * are whole minutes since the epoch; status '1' marks a synced row and every insert writes '0'.
 * Height, weight and gender come from preferences, are cached, and feed the distance, calorie and
 * energy formulas.
 */
package app.sport;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import net.ixvilix.client.iwalker.EnergyManager;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.TreasureBoxChecker;
import net.ixvilix.client.iwalker.util.DateUtil;
import net.ixvilix.client.iwalker.util.PrefUtil;

/** 运动记录转换、保存、分析器。 */
public class SportRecorder {

	private Context context = null;
	private String userId = null;

	/**
	 * Minute that pendingAmount belongs to; steps wait here until a call arrives in a later
	 * minute.
	 */
	private long lastMinute = 0;
	private int pendingAmount = 0;
	/**
	 * Newest stored row, loaded at construction and replaced after each flush, so same-minute
	 * steps can be merged into it.
	 */
	private SportRecord lastRecord = null;

	/**
	 * Zero means not yet read from preferences; the getters load and cache on first use.
	 */
	private int gender = 0;
	private int height = 0;
	private int weight = 0;

	private TreasureBoxChecker uploader;
	
	/** 创建一个运动记录转换、保存、分析器。 */
	public SportRecorder(Context context, String userId) {
		this.context = context;
		this.userId = userId;
		this.lastRecord = loadLatestRecord(userId);
		
		uploader=new TreasureBoxChecker(context);
	}

	/** 计算从第一条运动记录所在日期到今天的天数(至少为1)。 */
	public int countDays() {
		// min(start_time) is in minutes, so it is scaled to milliseconds; 0 or less means no rows
		// and gives 1. A first record yesterday gives 2.
		long firstStart = queryFirstStartTime() * 60000;
		if (firstStart <= 0) {
			return 1;
		}

		long firstDay = DateUtil.getDayStart(firstStart);
		long curDay = DateUtil.getTodayStart();

		int days = (int) ((curDay - firstDay) / 86400000L + 1);
		return days >= 1 ? days : 1;
	}

	private long queryFirstStartTime() {
		long t = 0;
		SqlDatabase db = null;
		Cursor qu = null;

		try {
			db = WalkDatabaseHelper.openReadable(context);

			String sql = "select min(start_time) from sport_info where usr_id=?";
			String[] param = { userId };
			qu = db.query(sql, param);
			if (qu.moveToNext()) {
				t = qu.getLong(0);
			}
		} finally {
			if (qu != null) {
				qu.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return t;
	}

	/** 查询距离上次记步的时间。 */
	public int daysSinceLastSport() {
		// lastStart holds the current minute and curDay the start of today, both in minutes since
		// the epoch.
		long lastStart = System.currentTimeMillis() / 60000;
		long curDay = DateUtil.getTodayStart() / 60000;
		long lastEnd = queryLatestEnd();

		int daysBetween = 0;
		// Gives -1 with no synced row, 0 if the latest synced row ends now or later, 1 if it ended
		// earlier today. With today starting at minute M, an end at M-1 or M-1440 gives 0+2 = 2;
		// M-1441 gives 3.
		if (lastEnd == 0) {
			daysBetween = -1;
		} else if (lastStart > lastEnd) {
			if (lastEnd < curDay) {
				daysBetween = (int) (((curDay - lastEnd - 1) / 24 / 60) + 2);
			} else {
				daysBetween = 1;
			}
		}

		return daysBetween;
	}

	private long queryLatestEnd() {
		long t = 0;
		SqlDatabase db = null;
		Cursor qu = null;

		try {
			db = WalkDatabaseHelper.openReadable(context);

			String sql = "select start_time,time from sport_info where usr_id=? and status='1' order by start_time desc";
			String[] param = { userId };
			qu = db.query(sql, param);
			if (qu.moveToNext()) {
				t = qu.getLong(0) + qu.getInt(1);
			}
		} finally {
			if (qu != null) {
				qu.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return t;
	}

	/** 查询用户身高(默认为170)。 */
	public int getHeight() {
		// A value that fails to parse falls back to 170; a stored 0 is re-read on every call.
		if (height == 0) {
			try {
				height = Integer.parseInt(PrefUtil.getString(context, "sg" + userId,
						String.valueOf(170)));
			} catch (Exception e) {
				height = 170;
			}
		}

		return height;
	}


	/** 查询用户体重(默认为60)。 */
	public int getWeight() {
		if (weight == 0) {
			try {
				weight = Integer.parseInt(PrefUtil.getString(context, "tz" + userId,
						String.valueOf(60)));
			} catch (Exception e) {
				weight = 60;
			}
		}

		return weight;
	}

	/** 查询用户性别(默认为1)。 */
	public int getGender() {
		if (gender == 0) {
			try {
				gender = PrefUtil.getInt(context, "sex" + userId, 1);
			} catch (Exception e) {
				gender = 1;
			}
		}

		return gender;
	}

	/** 设置用户身高。 */
	public void setHeight(int h) {
		// The cache changes only if the preference write does not throw; failures are swallowed.
		try {
			PrefUtil.putString(context, "sg" + userId, String.valueOf(h));
			height = h;
		} catch (Exception e) {
		}
	}

	/** 设置用户体重。 */
	public void setWeight(int w) {
		try {
			PrefUtil.putString(context, "tz" + userId, String.valueOf(w));
			weight = w;
		} catch (Exception e) {
		}
	}

	/** 设置用户性别。 */
	public void setGender(int g) {
		try {
			PrefUtil.putInt(context, "sex" + userId, g);
			gender = g;
		} catch (Exception e) {
		}
	}

	/**
	 * 计算距离(米)。只计算type为'W'(行走)的记录。
	 */
	public int calcDistance(char type, int amount) {
		int ret = 0;

		// Stride is 0.415 (gender 1) or 0.413 of height in cm: 1000 steps at 170 cm and gender 1
		// give 170*0.415*1000/100 = 705.5, truncated to 705 m. Other types give 0.
		if (type == 'W') {
			int gender = getGender();
			if (gender == 1) {
				ret = (int) (getHeight() * 0.415 * amount / 100);
			} else {
				ret = (int) (getHeight() * 0.413 * amount / 100);
			}
		}

		return ret;
	}

	/**
	 * 计算热量。
	 */
	public float calcCalories(char type, int amount) {
		// Works from whole meters: 705 m gives 705/1000*0.27, about 0.19.
		return calcDistance(type, amount) / 1000.0f * 0.27f;
	}

	/**
	 * 计算能量。只计算type为'W'(行走)的记录。
	 */
	public int calcEnergy(char type, int amount) {
		int ret = 0;
		if (type == 'W') {
			// 705 m at 60 kg gives 705*60*6.53/10000, about 27.6, truncated to 27.
			ret = (int) (calcDistance(type, amount) * getWeight() * 6.53 / 10000);
		}

		return ret;
	}

	/**
	 * 计算某一天的运动统计信息
	 * @param day 某一天
	 */
	public DailySummary summarizeDay(long day) {
		SportRecord lastRec = null;
		SportRecord newRec = null;
		List recs = new ArrayList();
		SqlDatabase db = null;
		int totalMeters=0;
		Cursor qu = null;

		// Day start in minutes to match start_time; the query keeps rows that start at or after it
		// and end within the next 1440 minutes.
		long time = DateUtil.getDayStart(day) / 60000;

		try {
			db = WalkDatabaseHelper.openReadable(context);

			// 读取这一天开始的所有记录
			String sql = "select usr_id,start_time,time,amount,type,src,status"
					+ " from sport_info where usr_id=? "
					+ "and start_time>=? and "
					+ "(start_time+time)<="
					+ (time + 1440L) // 结束时间在第2天之前
					+ " order by start_time asc";
			
			String[] param = { userId, String.valueOf(time) };
			qu = db.query(sql, param);
			while (qu.moveToNext()) {
				int cnt=qu.getInt(3);
				int duration=qu.getInt(2);
				// Sums the raw amount of every row, including rows the filter below drops; the sum
				// goes to DailySummary.setTotalMeters.
				totalMeters+=cnt;
				
				// Integer division: 50 steps over 3 minutes is 16 per minute and under 60 in
				// total, so it is skipped; 90 steps over 5 minutes is kept because 90 >= 60.
				if(cnt/duration<20 && cnt<60){
					// 每分钟少于20步且总数少于60的记录不计入
					continue;
				}
				
				newRec = new SportRecord();
				newRec.setUserId(qu.getString(0));
				newRec.setStartTime(qu.getLong(1));
				newRec.setDuration(qu.getInt(2));
				newRec.setAmount(qu.getInt(3));
				newRec.setType(qu.getString(4).charAt(0));
				newRec.setSource(qu.getString(5).charAt(0));
				// 可能看不到status字段
				try {
					// A null status makes charAt throw; the catch keeps the default '0'.
					newRec.setStatus(qu.getString(6).charAt(0));
				} catch (Exception ee) {
				}
				// 和前一条相差小于10分钟且类型相同的记录合并，否则插入一个间隔记录
				if (lastRec != null) {
					long gap = newRec.getStartTime()
							- (lastRec.getStartTime() + lastRec.getDuration());

					// Gap runs from the end of the merged record to the new start: a record at 600
					// lasting 5 and one at 612 lasting 3 give gap 7, merging into duration
					// 612+3-600 = 15.
					if (gap < 10 && newRec.getType() == lastRec.getType()) {
						// 认为是同一项运动，继续产生合并后的记录
						lastRec.setAmount(lastRec.getAmount()
								+ newRec.getAmount());
						lastRec
								.setDuration((int) (newRec.getStartTime()
										+ newRec.getDuration() - lastRec
										.getStartTime()));
					} else {
						// The 'P' record copies user, source and status from lastRec, holds 0
						// steps and spans exactly the gap, so DailySummary totals ignore it
						// because the calculators count only 'W'.
						recs.add(lastRec);

						// 插入一个间隔标记
						SportRecord spaceRec = (SportRecord) lastRec.clone();
						spaceRec.setAmount(0);
						spaceRec.setType('P');
						spaceRec.setStartTime(lastRec.getStartTime()
								+ lastRec.getDuration());
						spaceRec.setDuration((int) (newRec.getStartTime() - spaceRec.getStartTime()));
						recs.add(spaceRec);

						lastRec = (SportRecord) newRec.clone();
					}
				} else {
					lastRec = (SportRecord) newRec.clone();
				}

			}

			if (lastRec != null)
				recs.add(lastRec);
		} finally {
			if (qu != null) {
				qu.close();
			}
			if (db != null) {
				db.close();
			}
		}

		DailySummary ret = new DailySummary(this, day);
		ret.setRecords(recs);
		ret.setTotalMeters(totalMeters);

		return ret;
	}

	/**
	 * 删除某个时间段内status=0的运动记录，返回删除的起始时间（即最后一条status=1的记录的结束时间，没有则和传入的一样）。
	 */
	private long removeStaleRecords(long fromTime, long toTime) {

		// newStart ends as the end of the last synced row in start order; containsZero reflects
		// only whether the last row scanned is unsynced, since a later synced row resets it.
		long newStart = fromTime;
		SqlDatabase db = null;
		Cursor qu = null;

		try {
			db = WalkDatabaseHelper.openReadable(context);

			// Matches rows starting in [from, to) or ending in (from, to]; a row that spans the
			// whole range matches neither.
			String sql = "select status,start_time,time from sport_info where usr_id=? "
					+ "and "
					+ "((start_time>=? and start_time<?) or ((start_time+time)>? and (start_time+time)<=?))"
					+ " order by start_time asc";
			String[] param = { userId, String.valueOf(fromTime),
					String.valueOf(toTime), String.valueOf(fromTime),
					String.valueOf(toTime) };

			boolean containsZero = false;
			qu = db.query(sql, param);
			while (qu.moveToNext()) {
				String status = qu.getString(0);
				if (status == null || status.length() != 1
						|| status.charAt(0) != '1') {
					containsZero = true;
				} else {
					containsZero = false;
					newStart = qu.getLong(1) + qu.getLong(2);
				}
			}

			// Deletion uses newStart as its lower bound, so unsynced rows before the last synced
			// one stay. Synced 100-105 then unsynced 106-107 with range 100-110 give newStart 105
			// and delete the 106 row.
			if (containsZero) {
				String delSql = "delete from sport_info where usr_id=? and status=? and "
						+ "((start_time>=? and start_time<?) or ((start_time+time)>? and (start_time+time)<=?))";
				Object[] delParam = { userId, Character.valueOf('0'),
						String.valueOf(newStart), String.valueOf(toTime),
						String.valueOf(newStart), String.valueOf(toTime) };
				db.execSql(delSql, delParam);
			}

			return newStart;
		} finally {
			if (qu != null) {
				qu.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 增加记步数。timestamp: 毫秒，amount: 记步数。
	 */
	public void addSteps(long timestamp, int amount) {
		// Steps for the current minute stay in memory until a call in a different minute flushes
		// them; the first call only sets lastMinute because pendingAmount is 0.
		long minute = timestamp / 60000;

		// 换分钟了，把过去一分钟的步数存盘
		if (minute != lastMinute) {
			if (pendingAmount > 0) {
				// 将多个步数按顺序添加为一条记录
				SportRecord rec = appendToLast(lastMinute, pendingAmount);
				if (rec != null) {
					lastRecord = rec.copy();
				}
			}

			lastMinute = minute;
			pendingAmount = 0;
		}

		// 累计步数
		pendingAmount += amount;
	}

	private boolean hasNoOverlap(List recs) {
		// 务必保证传入的运动记录不会在时间上重叠

		Map ranges = new HashMap();

		for (Iterator it = recs.iterator(); it.hasNext();) {
			SportRecord rec = (SportRecord) it.next();

			long start = rec.getStartTime();
			long to = start + rec.getDuration();

			for (Iterator it2 = ranges.keySet().iterator(); it2.hasNext();) {
				Long startLong = (Long) it2.next();
				Long toLong = (Long) ranges.get(startLong);

				// Overlap means the new start lies inside a stored range, its end lies inside one,
				// or it covers one; ranges that only touch, like 0-5 and 5-8, pass.
				if (start >= startLong && start < toLong || to > startLong
						&& to <= toLong || start < startLong && to > toLong) {

					return false;
				}
			}

			ranges.put(start, to);
		}

		return true;
	}

	/**
	 * 批量保存运动记录，返回保存的记步数。
	 */
	public int saveRecords(List recs) {
		if (recs == null || recs.size() == 0) {
			return 0;
		}

		if (!hasNoOverlap(recs)) {
			Log.w("SPORT", "有重复运动记录");
			return -1;
		}
		
		// 找出有步数的记录的时间范围
		long firstTime = Long.MAX_VALUE;
		long lastTime = 0;

		for (Iterator it = recs.iterator(); it.hasNext();) {
			SportRecord rec = (SportRecord) it.next();
			if (rec.getAmount() != 0) {
				if (rec.getStartTime() < firstTime) {
					firstTime = rec.getStartTime();
				}

				if ((rec.getStartTime() + rec.getDuration()) > lastTime) {
					lastTime = rec.getStartTime() + rec.getDuration();
				}
			}
		}

		// 清理该时间段内未同步的记录，并修正开始时间
		firstTime = removeStaleRecords(firstTime, lastTime);
		long thisMinute = System.currentTimeMillis() / 60000;
		int total = 0;

		for (Iterator it = recs.iterator(); it.hasNext();) {
			SportRecord rec = (SportRecord) it.next();

			// A record is stored only if it has ended by the current minute, is not a zero-step
			// walking record, and starts at or after firstTime, which removeStaleRecords moved to
			// the end of the last synced row in the stepped range.
			if ((rec.getStartTime() + rec.getDuration()) <= thisMinute
					&& (rec.getStartTime() >= firstTime)
					&& (rec.getType() != 'W' || rec.getAmount() != 0)) {
				if (insertRecord(rec)) {
					total += rec.getAmount();
				}
			}
		}

		if (total > 0) {
			EnergyManager emgr = ImoreApp.getInstance(context).getSession();
			if (emgr != null) {
				emgr.addEnergy(EnergyManager.EnergyType.Imo, total);
			}
		}
		
		// One treasure-box check per full ten steps saved: 25 steps give 2 calls.
		for(int i=0;i<(total/10);i++){
			uploader.checkTreasureBox(0);
		}

		return total;
	}

	private SportRecord appendToLast(long minute, int count) {
		SportRecord rec = null;

		// 检查最后一条数据，如果分钟数与新增的一样，修改最后一条插入
		if (lastRecord != null && lastRecord.getType() == 'W'
				&& lastRecord.getStatus() == '0'
				&& lastRecord.getStartTime() == minute) {
			// Reached only when the cached row is walking, unsynced and starts in this minute; the
			// update finds the row by user and start_time.
			rec = (lastRecord).copy();
			rec.setAmount(rec.getAmount() + count);
			updateRecord(rec);
		} else {
			/*
			 * 做点清理，如果正常情况下最后一条记录和现在&本分钟没有重合，就不应该存在status=0的记录，这可能是异常情况导致的。
			 */
			long newMinute = removeStaleRecords(minute, minute + 1);
			// A larger result means a synced row ends after this minute's start, so the steps are
			// dropped and null is returned.
			if (newMinute > minute) {
				// 表示没有清空，说明可能是异常数据，干脆丢弃它好了
				rec = null;
			} else {
				// 插一条新数据
				rec = new SportRecord();
				rec.setSource('P');
				rec.setType('W');
				rec.setUserId(userId);
				rec.setAmount(count);
				rec.setDuration(1); // 一分钟
				rec.setStartTime(minute);

				insertRecord(rec);
			}
		}

		return rec;
	}

	private SportRecord loadLatestRecord(String userId) {
		SportRecord rec = null;

		SqlDatabase db = null;
		Cursor qu = null;

		try {
			db = WalkDatabaseHelper.openReadable(context);

			String sql = "select usr_id,start_time,time,amount,type,src,status"
					+ " from sport_info where usr_id=? order by start_time desc";
			String[] param = { userId };
			qu = db.query(sql, param);
			if (qu.moveToNext()) {
				rec = new SportRecord();
				rec.setUserId(qu.getString(0));
				rec.setStartTime(qu.getLong(1));
				rec.setDuration(qu.getInt(2));
				rec.setAmount(qu.getInt(3));
				rec.setType(qu.getString(4).charAt(0));
				rec.setSource(qu.getString(5).charAt(0));

				try {
					rec.setStatus(qu.getString(6).charAt(0));
				} catch (Exception ee) {
				}
			}
		} finally {
			if (qu != null) {
				qu.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return rec;
	}

	/**
	 * Rejects rows ending after the current minute; insert errors are printed and reported as
	 * false.
	 */
	private boolean insertRecord(SportRecord rec) {
		// 结束时间大于 当前分钟数 的记录不存入数据库
		if ((System.currentTimeMillis()/60000)<(rec.getStartTime()+rec.getDuration())){
			return false;
		}
		SqlDatabase db = null;
		try {
			db = WalkDatabaseHelper.openWritable(context);

			String sql = "insert into sport_info (usr_id,start_time,time,amount,type,src,status) values(?,?,?,?,?,?,?)";
			// Status is written as '0' whatever the record holds, so every inserted row counts as
			// unsynced.
			Object args[] = { rec.getUserId(),
					Long.valueOf(rec.getStartTime()),
					Integer.valueOf(rec.getDuration()),
					Integer.valueOf(rec.getAmount()),
					Character.valueOf(rec.getType()),
					Character.valueOf(rec.getSource()), Character.valueOf('0') };
			db.execSql(sql, args);

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return false;
	}

	private boolean updateRecord(SportRecord rec) {
		SqlDatabase db = null;
		try {
			db = WalkDatabaseHelper.openWritable(context);

			ContentValues values = new ContentValues();
			values.put("time", Integer.valueOf(rec.getDuration()));
			values.put("type", String.valueOf(rec.getType()));
			values.put("src", String.valueOf(rec.getSource()));
			values.put("amount", String.valueOf(rec.getAmount()));

			// Status is left unchanged; true only when exactly one row matched user and
			// start_time.
			int count = db.update("sport_info", values, "usr_id=? "
					+ "and start_time=?", new String[] { rec.getUserId(),
							String.valueOf(rec.getStartTime()) });

			return count == 1;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return false;
	}
}
