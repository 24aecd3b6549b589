/*
 * Creates and migrates the app's local SQLite schema, and hands out database handles guarded by a
 * shared owner flag. onCreate builds every table for a fresh install. onUpgrade walks a version
 * counter forward one step at a time; if the counter does not land on the requested version, it
 * drops the tables and calls onCreate. The step to 21 also copies per-user totals into shared
 * preferences, which is why the helper keeps its Context. Callers get a handle from openReadable
 * or openWritable, which mark the calling thread as owner, and should call releaseLock afterwards
 * so waiting threads can go on.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import net.ixvilix.client.iwalker.EnergyManager;
import net.ixvilix.client.iwalker.util.PrefUtil;

/**
 * Schema version 30 is passed to the superclass, so SQLiteOpenHelper decides whether onCreate or
 * onUpgrade runs the first time a database is requested.
 */
public class WalkDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Kept only so the version-20 upgrade step can read and write preferences through PrefUtil.
	 */
	private Context context = null;
	/**
	 * Id of the thread that last opened a database, or 0 when no thread holds it; thread ids are
	 * positive, so 0 never clashes with a real owner.
	 */
	private static long owner = 0;
	/**
	 * Used only as the monitor for wait/notifyAll; the ownership itself lives in owner.
	 */
	private static Object lock = new Object();

	public WalkDatabaseHelper(Context context) {
		// The file name and version 30 together decide the upgrade path; raising the version
		// without adding a matching step in onUpgrade sends an existing database into the
		// drop-and-rebuild branch.
		super(context, "walk.db", null, 30);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Base tables come first because the ALTER statements below add columns to them and would
		// fail on a missing table.
		db.execSQL("CREATE TABLE USR(ID TEXT PRIMARY KEY,NICK TEXT,LAST_TIME NUMERIC,AT TEXT,edid text,isn text);");
		db.execSQL("CREATE TABLE PROJECT(ID TEXT PRIMARY KEY,NAME TEXT,subtitle TEXT,DESCRIPTION TEXT,ACCEPT_DONATION integer default '0',NO integer default '0',LOGO_FILENAME TEXT,THEME_IMG_FILENAME TEXT,cid text,ver integer default '0', org_id TEXT);");
		db.execSQL("CREATE TABLE WPROJECT(ID TEXT PRIMARY KEY,title TEXT,pro_id text,com_id TEXT,money NUMERIC,DESCRIPTION TEXT, energy INTEGER default '0',energy_rec integer default '0',no integer default '0',STATUS INTEGER default '0');");
		db.execSQL("CREATE TABLE DONATION_DETAIL (ID TEXT PRIMARY KEY,USR_ID TEXT,AMOUNT TEXT,TIME NUMERIC,PRO_ID TEXT,TYPE INTEGER,COUNT INTEGER,STATUS INTEGER,MONEY NUMERIC DEFAULT '0');");
		db.execSQL("CREATE TABLE COMPANY(ID TEXT PRIMARY KEY,name text,LOGO_FILENAME TEXT,THEME_IMG_FILENAME TEXT);");
		db.execSQL("CREATE TABLE TREASURE(ID TEXT PRIMARY KEY,NAME TEXT,USR_ID TEXT,CONTENT TEXT,TYPE INTEGER,WPRO_ID TEXT,MONEY NUMERIC,ENERGY INTEGER,IMG TEXT,COM_ID TEXT,LEVEL INTEGER,IMG_FILENAME TEXT);");
		db.execSQL("CREATE TABLE TBOX(ID TEXT PRIMARY KEY,USR_ID TEXT,LEVEL INTEGER,STATUS INTEGER);");
        db.execSQL("create table MESSAGE(ID TEXT primary key,USR_ID TEXT,MSG_ID TEXT,CONTENT TEXT default '',RECV_TIME NUMERIC,STATUS INTEGER,URL text default '');");
		db.execSQL("CREATE TABLE ENERGY_CHL_DETAIL(ID TEXT PRIMARY KEY,usr_id text,ENERGY INTEGER,CHL_TYPE INTEGER );");
		db.execSQL("CREATE TABLE CAMPAIGN(ID TEXT PRIMARY KEY ,TITLE TEXT,CREATE_TIME NUMERIC,UPDATE_TIME NUMERIC,START_TIME NUMERIC,END_TIME NUMERIC,TYPE integer,NO integer,IMG_FILENAME TEXT);");
		db.execSQL("CREATE TABLE CAMPAIGN_(ID TEXT PRIMARY KEY ,TITLE TEXT,START_TIME NUMERIC,END_TIME NUMERIC,IMG TEXT,STATUS INTEGER,REQE INTEGER,REQT INTEGER,TYPE INTEGER,VER INTEGER);");
		db.execSQL("CREATE TABLE CAM_USR(ID TEXT PRIMARY KEY,CAM_ID TEXT,USR_ID TEXT);");
		db.execSQL("CREATE TABLE TRAMGE(ID TEXT PRIMARY KEY,STIME NUMERIC,ETIME NUMERIC,CID TEXT);");
		
		// The CREATE statements are followed by the same kind of column additions the upgrade
		// steps perform, so a fresh install gets the added columns in one pass.
		db.execSQL("ALTER TABLE usr ADD exp text");
		
		db.execSQL("ALTER TABLE TREASURE ADD SHOW INTEGER");
		db.execSQL("ALTER TABLE TREASURE ADD JID TEXT");
		db.execSQL("ALTER TABLE TREASURE ADD SHARE_TXT TEXT");
		db.execSQL("ALTER TABLE TREASURE ADD SHARE_IMG_URL TEXT");
		db.execSQL("ALTER TABLE usr ADD sct NUMERIC");
		
		db.execSQL("CREATE TABLE USR_INFO(UID TEXT PRIMARY KEY,NAME TEXT,URL TEXT);");
		db.execSQL("CREATE TABLE NLQ_INFO(ID TEXT,MUID TEXT,CONTENT TEXT,USR_ID TEXT,PRAISE INTEGER,NO LONG,SUB_TIME NUMERIC,IMG_NAME TEXT,ENERGY INTEGER,GET_STATUS INTEGER DEFAULT '0',UP_STATUS INTEGER,DEL_STATUS INTEGER DEFAULT '0',TEMP TEXT DEFAULT 'normal',PRIMARY KEY(ID,MUID));");
		db.execSQL("CREATE TABLE NLQ_COMMENT(ID TEXT,MUID TEXT,USR_ID TEXT,TO_USR_ID TEXT,NLQ_ID TEXT,CONTENT TEXT,TYPE INTEGER,NO LONG,SUB_TIME NUMERIC,ENERGY INTEGER,BENERGY INTEGER ,GET_STATUS INTEGER DEFAULT '0',BGET_STATUS INTEGER DEFAULT '0', UP_STATUS INTEGER,DEL_STATUS INTEGER DEFAULT '0',SHOW INTEGER DEFAULT '0',PRIMARY KEY(ID,MUID));");
		
		db.execSQL("CREATE TABLE USR_STATUS(UID TEXT PRIMARY KEY,CONT INTEGER DEFAULT '0', COMM INTEGER DEFAULT '0',QMSG INTEGER DEFAULT '0');");
		
		
		db.execSQL("ALTER TABLE NLQ_INFO ADD IMG_W INTEGER");
		db.execSQL("ALTER TABLE NLQ_INFO ADD IMG_H INTEGER");
		
		db.execSQL("ALTER TABLE USR_STATUS ADD esend INTEGER");
		db.execSQL("ALTER TABLE USR_STATUS ADD ezan INTEGER");
		db.execSQL("ALTER TABLE USR_STATUS ADD ebzan INTEGER");
		db.execSQL("ALTER TABLE USR_STATUS ADD ecomm INTEGER");
		db.execSQL("ALTER TABLE usr ADD tp text");
		
		db.execSQL("ALTER TABLE wproject ADD gift INTEGER");
		db.execSQL("CREATE TABLE ENERGY_DONATION (ID TEXT PRIMARY KEY,USR_ID TEXT,ENERGY INTEGER DEFAULT '0',D_TIME NUMERIC ,WPRO_ID TEXT,MONEY NUMERIC DEFAULT '0',EXP INTEGER DEFAULT '0');");
		
		db.execSQL("ALTER TABLE TREASURE ADD VALUE_URL Text");
		
		db.execSQL("ALTER TABLE ENERGY_DONATION ADD TYPE INTEGER");
		db.execSQL("ALTER TABLE ENERGY_DONATION ADD TBOX_CON TEXT");
		db.execSQL("ALTER TABLE CAMPAIGN_ ADD STP INTEGER");
		db.execSQL("ALTER TABLE usr_info ADD nlq_bg text");
		db.execSQL("CREATE TABLE TEAM(ID TEXT PRIMARY KEY,TITLE TEXT,SLO TEXT,CREATE_TIME NUMERIC,IMG_FILENAME TEXT,LOGO TEXT);");
		db.execSQL("ALTER TABLE usr ADD team_id text");
		db.execSQL("ALTER TABLE team ADD show integer");
		db.execSQL("ALTER TABLE team ADD no integer");
		db.execSQL("ALTER TABLE wproject ADD ISCERT text");
		db.execSQL("ALTER TABLE wproject ADD SHARE_CONTENT text");
		db.execSQL("CREATE TABLE NLQ_IMGS (ID TEXT PRIMARY KEY,NLQ_ID TEXT,muid text,IMGNAME TEXT, W INTEGER,H INTEGER,no INTEGER);");
		db.execSQL("ALTER TABLE team ADD ver integer");
		db.execSQL("ALTER TABLE ENERGY_DONATION ADD EDID TEXT");
		db.execSQL("CREATE TABLE SPORT_INFO (USR_ID text, START_TIME INTEGER, TIME INTEGER, AMOUNT INTEGER, TYPE text, SRC text, primary key (USR_ID, START_TIME));");
		db.execSQL("CREATE TABLE USR_PRO_DON (UID text, wproid text, mydon text);");
		db.execSQL("ALTER TABLE SPORT_INFO ADD STATUS TEXT");
		db.execSQL("ALTER TABLE usr ADD START_TIME INTEGER DEFAULT '0'");
		db.execSQL("CREATE TABLE GPS_INFO (ID text PRIMARY KEY, USR_ID text, TIME NUMERIC, LON text, LAT text,TYPE text,STATUS text);");
		
		db.execSQL("alter table PROJECT add NAME_EN TEXT");
		db.execSQL("alter table PROJECT add SUBTITLE_EN TEXT");
		db.execSQL("alter table PROJECT add THEME_IMG_FILENAME_EN TEXT");
		
		db.execSQL("alter table WPROJECT add TITLE_EN TEXT");
		db.execSQL("alter table WPROJECT add DESCRIPTION_EN TEXT");
		
		db.execSQL("alter table COMPANY add NAME_EN TEXT");
		
		db.execSQL("alter table CAMPAIGN add IMG_FILENAME_EN TEXT");
		db.execSQL("alter table CAMPAIGN add TITLE_EN TEXT");
		
		db.execSQL("alter table CAMPAIGN_ add TITLE_EN TEXT");
		
		db.execSQL("alter table TREASURE add NAME_EN TEXT");
		db.execSQL("alter table TREASURE add CONTENT_EN TEXT");
		
		db.execSQL("alter table TEAM add TITLE_EN TEXT");
		db.execSQL("alter table TEAM add SLO_EN TEXT");
		db.execSQL("alter table TEAM add IMG_FILENAME_EN TEXT");
		
		db.execSQL("alter table usr add cicc TEXT");
		db.execSQL("alter table usr add ciccon TEXT");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try{
			// Local counter that each step advances, so one call can chain through several steps;
			// for example, oldVersion 27 runs the 27, 28 and 29 blocks and ends at 30.
			int DATABASE_VERSION=oldVersion;
			Cursor cur1=null;
            // Any version below 5 is treated as 5, so such databases start from the oldest step
            // kept here.
            if (DATABASE_VERSION < 5) {
                DATABASE_VERSION = 5;
            }
            // Each block tests the current counter value and bumps it at its end, so the steps
            // must stay in ascending order for the chain to continue into the next block.
            if (5 == DATABASE_VERSION) {

                db.execSQL("ALTER TABLE TREASURE ADD SHOW INTEGER");
                db.execSQL("ALTER TABLE TREASURE ADD JID TEXT");
                db.execSQL("ALTER TABLE TREASURE ADD SHARE_TXT TEXT");
                db.execSQL("ALTER TABLE TREASURE ADD SHARE_IMG_URL TEXT");

                db.execSQL("CREATE TABLE CAM_USR(ID TEXT PRIMARY KEY,CAM_ID TEXT,USR_ID TEXT);");
                db.execSQL("CREATE TABLE CAMPAIGN_(ID TEXT PRIMARY KEY ,TITLE TEXT,START_TIME NUMERIC,END_TIME NUMERIC,IMG TEXT,STATUS INTEGER,REQE INTEGER,REQT INTEGER,TYPE INTEGER,VER INTEGER);");
                db.execSQL("CREATE TABLE TRAMGE(ID TEXT PRIMARY KEY,STIME NUMERIC,ETIME NUMERIC,CID TEXT);");


                db.execSQL("CREATE TABLE USR_INFO(UID TEXT PRIMARY KEY,NAME TEXT,URL TEXT);");
                db.execSQL("CREATE TABLE NLQ_INFO(ID TEXT,MUID TEXT,CONTENT TEXT,USR_ID TEXT,PRAISE INTEGER,NO LONG,SUB_TIME NUMERIC,IMG_NAME TEXT,ENERGY INTEGER,GET_STATUS INTEGER DEFAULT '0',UP_STATUS INTEGER,DEL_STATUS INTEGER DEFAULT '0',TEMP TEXT DEFAULT 'normal',PRIMARY KEY(ID,MUID));");
                db.execSQL("CREATE TABLE NLQ_COMMENT(ID TEXT,MUID TEXT,USR_ID TEXT,TO_USR_ID TEXT,NLQ_ID TEXT,CONTENT TEXT,TYPE INTEGER,NO LONG,SUB_TIME NUMERIC,ENERGY INTEGER,BENERGY INTEGER ,GET_STATUS INTEGER DEFAULT '0',BGET_STATUS INTEGER DEFAULT '0', UP_STATUS INTEGER,DEL_STATUS INTEGER DEFAULT '0',SHOW INTEGER DEFAULT '0',PRIMARY KEY(ID,MUID));");

                db.execSQL("CREATE TABLE USR_STATUS(UID TEXT PRIMARY KEY,CONT INTEGER DEFAULT '0', COMM INTEGER DEFAULT '0',QMSG INTEGER DEFAULT '0');");

                // Seeds usr_info with one row per known user, id and nickname; the NOT IN guard
                // skips ids that already have a row there.
                db.execSQL("insert into usr_info(uid,name) select id,NICK from usr where id not in(select uid from usr_info);");

                DATABASE_VERSION = 6;
            }
            // Step 6 changes nothing in the schema and only moves the counter on to 7.
            if (6 == DATABASE_VERSION) {

                DATABASE_VERSION = 7;
            }
            if (7 == DATABASE_VERSION) {
                db.execSQL("ALTER TABLE NLQ_INFO ADD IMG_W INTEGER");
                db.execSQL("ALTER TABLE NLQ_INFO ADD IMG_H INTEGER");

                DATABASE_VERSION = 8;
            }
            if (8 == DATABASE_VERSION) {
                // The drop is wrapped so a missing USR_STATUS table does not abort the step; the
                // table is then rebuilt empty, losing any previous rows.
                try {
                    db.execSQL("DROP TABLE USR_STATUS");
                } catch (Exception e) {
                }
                db.execSQL("CREATE TABLE USR_STATUS(UID TEXT PRIMARY KEY,CONT INTEGER DEFAULT '0', COMM INTEGER DEFAULT '0',QMSG INTEGER DEFAULT '0');");
                db.execSQL("ALTER TABLE USR_STATUS ADD esend INTEGER");
                db.execSQL("ALTER TABLE USR_STATUS ADD ezan INTEGER");
                db.execSQL("ALTER TABLE USR_STATUS ADD ebzan INTEGER");
                db.execSQL("ALTER TABLE USR_STATUS ADD ecomm INTEGER");
                db.execSQL("ALTER TABLE usr ADD tp text");
                DATABASE_VERSION = 9;
            }
            if (9 == DATABASE_VERSION) {
                // Clamps negative energy values to zero; a row holding -5 becomes 0, and rows at
                // or above zero are left as they are.
                db.execSQL("update ENERGY_CHL_DETAIL set ENERGY=0 where ENERGY<0");
                DATABASE_VERSION = 10;
            }
            if (10 == DATABASE_VERSION) {
                // NLQ_INFO is dropped and recreated, so its rows are discarded and the image size
                // columns are added again to the new table.
                db.execSQL("DROP TABLE NLQ_INFO");
                db.execSQL("CREATE TABLE NLQ_INFO(ID TEXT,MUID TEXT,CONTENT TEXT,USR_ID TEXT,PRAISE INTEGER,NO LONG,SUB_TIME NUMERIC,IMG_NAME TEXT,ENERGY INTEGER,GET_STATUS INTEGER DEFAULT '0',UP_STATUS INTEGER,DEL_STATUS INTEGER DEFAULT '0',TEMP TEXT DEFAULT 'normal',PRIMARY KEY(ID,MUID));");
                db.execSQL("ALTER TABLE NLQ_INFO ADD IMG_W INTEGER");
                db.execSQL("ALTER TABLE NLQ_INFO ADD IMG_H INTEGER");

                try {
                    db.execSQL("DROP TABLE USR_STATUS");
                } catch (Exception e) {
                }
                db.execSQL("CREATE TABLE USR_STATUS(UID TEXT PRIMARY KEY,CONT INTEGER DEFAULT '0', COMM INTEGER DEFAULT '0',QMSG INTEGER DEFAULT '0');");
                db.execSQL("ALTER TABLE USR_STATUS ADD esend INTEGER");
                db.execSQL("ALTER TABLE USR_STATUS ADD ezan INTEGER");
                db.execSQL("ALTER TABLE USR_STATUS ADD ebzan INTEGER");
                db.execSQL("ALTER TABLE USR_STATUS ADD ecomm INTEGER");

                DATABASE_VERSION = 11;
            }
            // Repeats the step-10 rebuild of NLQ_INFO and USR_STATUS, this time with both drops
            // wrapped so a missing table is tolerated.
            if (11 == DATABASE_VERSION) {
                try {
                    db.execSQL("DROP TABLE NLQ_INFO");
                } catch (Exception e) {
                }
                db.execSQL("CREATE TABLE NLQ_INFO(ID TEXT,MUID TEXT,CONTENT TEXT,USR_ID TEXT,PRAISE INTEGER,NO LONG,SUB_TIME NUMERIC,IMG_NAME TEXT,ENERGY INTEGER,GET_STATUS INTEGER DEFAULT '0',UP_STATUS INTEGER,DEL_STATUS INTEGER DEFAULT '0',TEMP TEXT DEFAULT 'normal',PRIMARY KEY(ID,MUID));");
                db.execSQL("ALTER TABLE NLQ_INFO ADD IMG_W INTEGER");
                db.execSQL("ALTER TABLE NLQ_INFO ADD IMG_H INTEGER");

                try {
                    db.execSQL("DROP TABLE USR_STATUS");
                } catch (Exception e) {
                }
                db.execSQL("CREATE TABLE USR_STATUS(UID TEXT PRIMARY KEY,CONT INTEGER DEFAULT '0', COMM INTEGER DEFAULT '0',QMSG INTEGER DEFAULT '0');");
                db.execSQL("ALTER TABLE USR_STATUS ADD esend INTEGER");
                db.execSQL("ALTER TABLE USR_STATUS ADD ezan INTEGER");
                db.execSQL("ALTER TABLE USR_STATUS ADD ebzan INTEGER");
                db.execSQL("ALTER TABLE USR_STATUS ADD ecomm INTEGER");

                DATABASE_VERSION = 12;
            }
            if (12 == DATABASE_VERSION) {

                db.execSQL("ALTER TABLE wproject ADD gift INTEGER");
                db.execSQL("ALTER TABLE usr ADD gender INTEGER");
                db.execSQL("ALTER TABLE usr ADD height NUMERIC");
                db.execSQL("ALTER TABLE usr ADD weight NUMERIC");
                // Created here without the TYPE and TBOX_CON columns, which step 14 adds after
                // dropping and recreating this table.
                db.execSQL("CREATE TABLE ENERGY_DONATION (ID TEXT PRIMARY KEY,USR_ID TEXT,ENERGY INTEGER DEFAULT '0',D_TIME NUMERIC ,WPRO_ID TEXT,MONEY NUMERIC DEFAULT '0',EXP INTEGER DEFAULT '0');");
                DATABASE_VERSION = 13;
            }
            if (13 == DATABASE_VERSION) {
                db.execSQL("ALTER TABLE TREASURE ADD VALUE_URL Text");
                DATABASE_VERSION = 14;
            }

            if (14 == DATABASE_VERSION) {
                // Dropping ENERGY_DONATION discards its existing rows before the table is
                // recreated with its extra columns.
                db.execSQL("DROP TABLE ENERGY_DONATION");
                db.execSQL("CREATE TABLE ENERGY_DONATION (ID TEXT PRIMARY KEY,USR_ID TEXT,ENERGY INTEGER DEFAULT '0',D_TIME NUMERIC ,WPRO_ID TEXT,MONEY NUMERIC DEFAULT '0',EXP INTEGER DEFAULT '0');");
                db.execSQL("ALTER TABLE ENERGY_DONATION ADD TYPE INTEGER");
                db.execSQL("ALTER TABLE ENERGY_DONATION ADD TBOX_CON TEXT");
                DATABASE_VERSION = 15;
            }
            if (15 == DATABASE_VERSION) {

                db.execSQL("ALTER TABLE CAMPAIGN_ ADD STP INTEGER");
                DATABASE_VERSION = 16;
            }
            if (DATABASE_VERSION == 16) {
                db.execSQL("ALTER TABLE usr_info ADD nlq_bg text");
                DATABASE_VERSION = 17;
            }
            if (DATABASE_VERSION == 17) {
                db.execSQL("CREATE TABLE TEAM(ID TEXT PRIMARY KEY,TITLE TEXT,SLO TEXT,CREATE_TIME NUMERIC,IMG_FILENAME TEXT,LOGO TEXT);");
                db.execSQL("ALTER TABLE usr ADD team_id text");
                DATABASE_VERSION = 18;
            }
            if (DATABASE_VERSION == 18) {
                db.execSQL("ALTER TABLE team ADD show integer");
                db.execSQL("ALTER TABLE team ADD no integer");
                DATABASE_VERSION = 19;
            }
            if (DATABASE_VERSION == 19) {
                db.execSQL("ALTER TABLE wproject ADD iscert text");
                db.execSQL("ALTER TABLE wproject ADD share_content text");
                DATABASE_VERSION = 20;
            }
            if (DATABASE_VERSION == 20) {
                db.execSQL("CREATE TABLE NLQ_IMGS (ID TEXT PRIMARY KEY,NLQ_ID TEXT,muid text,IMGNAME TEXT, W INTEGER,H INTEGER,no INTEGER);");
                db.execSQL("ALTER TABLE team ADD ver integer");
                // Resets every project's ver to 0 for all rows.
                db.execSQL("update project set ver=0 ");

                // Moves per-user energy totals into preferences, keyed by energy type and user id.
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery("select id from usr", null);
                    while (cursor.moveToNext()) {

                        // The step amount stored in preferences under STEP_AMOUNT_<id> becomes the
                        // starting value for the key built from EnergyType.Phone; a missing entry
                        // yields 0.
                        int es = PrefUtil.getInt(context, "STEP_AMOUNT_" + cursor.getString(0), 0);
                        PrefUtil.putInt(context, "ENERGY_" + EnergyManager.EnergyType.Phone + "_" + cursor.getString(0), es);
                        // Sums energy per channel type for the current user; one result row comes
                        // back for each distinct chl_type.
                        cur1 = db.rawQuery("select sum(energy),chl_type from energy_chl_detail where usr_id=? group by chl_type", new String[]{cursor.getString(0)});
                        while (cur1.moveToNext()) {
                            // Each type's key gets the channel sum plus the same step amount; for
                            // user u1 with 500 stored steps and a channel total of 120, that
                            // type's key becomes 620. A channel type that maps to Phone overwrites
                            // the value written just above.
                            PrefUtil.putInt(context, "ENERGY_" + EnergyManager.EnergyType.fromValue(cur1.getString(1)) + "_" + cursor.getString(0), cur1.getInt(0) + PrefUtil.getInt(context, "STEP_AMOUNT_" + cursor.getString(0), 0));
                        }
                        if (cur1 != null)
                            cur1.close();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cur1 != null)
                        cur1.close();
                    if (cursor != null)
                        cursor.close();
                }
                DATABASE_VERSION = 21;
            }

            if (DATABASE_VERSION == 21) {
                db.execSQL("ALTER TABLE ENERGY_DONATION ADD EDID TEXT");
                DATABASE_VERSION = 22;
            }
            // Step 22 changes nothing and only advances the counter.
            if (DATABASE_VERSION == 22) {
                DATABASE_VERSION = 23;
            }

            if (DATABASE_VERSION == 23) {
                // Both tables are dropped with IF EXISTS; only SPORT_INFO is recreated here, while
                // GPS_INFO is absent until step 27 creates it again.
                db.execSQL("DROP TABLE IF EXISTS SPORT_INFO");
                db.execSQL("DROP TABLE IF EXISTS GPS_INFO");
                db.execSQL("CREATE TABLE SPORT_INFO (USR_ID text, START_TIME INTEGER, TIME INTEGER, AMOUNT INTEGER, TYPE text, SRC text, primary key (USR_ID, START_TIME));");
                DATABASE_VERSION = 24;
            }
            if (DATABASE_VERSION == 24) {
                db.execSQL("CREATE TABLE USR_PRO_DON (UID text, wproid text, mydon text);");
                DATABASE_VERSION = 25;
            }
            if (DATABASE_VERSION == 25) {
                db.execSQL("ALTER TABLE SPORT_INFO ADD STATUS TEXT");
                DATABASE_VERSION = 26;
            }
            if (DATABASE_VERSION == 26) {
                db.execSQL("ALTER TABLE usr ADD START_TIME INTEGER DEFAULT '0'");
                DATABASE_VERSION = 27;
            }
            if (DATABASE_VERSION == 27) {
                db.execSQL("CREATE TABLE GPS_INFO (ID text PRIMARY KEY, USR_ID text, TIME NUMERIC, LON text, LAT text,TYPE text,STATUS text);");
                DATABASE_VERSION = 28;
            }
            if (DATABASE_VERSION == 28) {
               
            	// Adds the _EN columns across several tables; onCreate adds the same columns, so
            	// fresh and upgraded databases both carry them.
            	db.execSQL("alter table PROJECT add NAME_EN TEXT");
        		db.execSQL("alter table PROJECT add SUBTITLE_EN TEXT");
        		db.execSQL("alter table PROJECT add THEME_IMG_FILENAME_EN TEXT");
        		
        		db.execSQL("alter table WPROJECT add TITLE_EN TEXT");
        		db.execSQL("alter table WPROJECT add DESCRIPTION_EN TEXT");
        		
        		db.execSQL("alter table COMPANY add NAME_EN TEXT");
        		
        		db.execSQL("alter table CAMPAIGN add IMG_FILENAME_EN TEXT");
        		db.execSQL("alter table CAMPAIGN add TITLE_EN TEXT");
        		
        		db.execSQL("alter table CAMPAIGN_ add TITLE_EN TEXT");
        		
        		db.execSQL("alter table TREASURE add NAME_EN TEXT");
        		db.execSQL("alter table TREASURE add CONTENT_EN TEXT");
        		
        		db.execSQL("alter table TEAM add TITLE_EN TEXT");
        		db.execSQL("alter table TEAM add SLO_EN TEXT");
        		db.execSQL("alter table TEAM add IMG_FILENAME_EN TEXT");
        		
        		db.execSQL("alter table usr add cicc TEXT");
        		db.execSQL("alter table usr add ciccon TEXT");
        		
                DATABASE_VERSION = 29;
            }
            if (DATABASE_VERSION == 29) {
                // Removes the CC_ tables; IF EXISTS keeps this step from failing when a table was
                // never created.
                db.execSQL("DROP TABLE IF EXISTS CC_COM");
                db.execSQL("DROP TABLE IF EXISTS CC_WPRO");
                db.execSQL("DROP TABLE IF EXISTS CC_PRO");
                db.execSQL("DROP TABLE IF EXISTS CC_CAMP");
                DATABASE_VERSION = 30;
            }

            // No migration path reached the target version: rebuild everything
            if (DATABASE_VERSION != newVersion) {
                db.execSQL("DROP TABLE IF EXISTS USR");
                db.execSQL("DROP TABLE IF EXISTS PROJECT");

                db.execSQL("DROP TABLE IF EXISTS WPROJECT");
                db.execSQL("DROP TABLE IF EXISTS DONATION_DETAIL");
                db.execSQL("DROP TABLE IF EXISTS COMPANY");
                db.execSQL("DROP TABLE IF EXISTS CC_COM");
                db.execSQL("DROP TABLE IF EXISTS CC_WPRO");
                db.execSQL("DROP TABLE IF EXISTS TBOX");
                db.execSQL("DROP TABLE IF EXISTS TREASURE");
                db.execSQL("DROP TABLE IF EXISTS CC_PRO");
                db.execSQL("DROP TABLE IF EXISTS ENERGY_CHL_DETAIL");
                db.execSQL("DROP TABLE IF EXISTS MESSAGE");
                db.execSQL("DROP TABLE IF EXISTS CAMPAIGN");
                db.execSQL("DROP TABLE IF EXISTS CC_CAMP");
                db.execSQL("DROP TABLE IF EXISTS CAMPAIGN_");
                db.execSQL("DROP TABLE IF EXISTS TRAMGE");
                db.execSQL("DROP TABLE IF EXISTS CAM_USR");


                db.execSQL("DROP TABLE IF EXISTS USR_INFO");
                db.execSQL("DROP TABLE IF EXISTS NLQ_INFO");

                db.execSQL("DROP TABLE IF EXISTS NLQ_COMMENT");
                db.execSQL("DROP TABLE IF EXISTS USR_STATUS");
                db.execSQL("DROP TABLE IF EXISTS ENERGY_DONATION");
                db.execSQL("DROP TABLE IF EXISTS TEAM IF EXISTS");
                db.execSQL("DROP TABLE IF EXISTS NLQ_IMGS");

                db.execSQL("DROP TABLE IF EXISTS TEAM");
                db.execSQL("DROP TABLE IF EXISTS SPORT_INFO");
                db.execSQL("DROP TABLE IF EXISTS GPS_INFO");
                db.execSQL("DROP TABLE IF EXISTS USR_PRO_DON");
                // Builds every table from scratch after the drops, so any data held in the dropped
                // tables is gone.
                onCreate(db);
            }
        
				
		}catch(Throwable e){
		// The exception is rethrown rather than swallowed, so SQLiteOpenHelper's upgrade
		// transaction is rolled back and the stored version stays at oldVersion.
		throw e;
	}

	}
    /**
     * 释放线程owner
     */
    public static void releaseLock() {
        // Clears ownership before waking waiters, so a woken thread in acquireLock sees no owner
        // and can take over; any thread can call this method.
        owner = 0;
        try {
            synchronized (lock) {
                // notifyAll must run while holding lock, or it throws
                // IllegalMonitorStateException.
                lock.notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits at most once, for up to 3 seconds, while another thread owns the database, then
     * records the caller as owner.
     */
    private static void acquireLock() {
        //如果多线程则等待
        long current = Thread.currentThread().getId();
        // A thread that already owns the database, or finds no owner, does not wait, so repeated
        // opens from the same thread never block here.
        if (owner > 0 && owner != current) {
            try {
                Log.d("DB", "线程[" + current + "]等待线程[" + owner + "]的数据库操作");
                synchronized (lock) {
                    // After the timeout or a notify, the thread goes on and takes ownership
                    // whether or not the previous owner released it; this caps the delay at about
                    // 3 seconds.
                    lock.wait(3000);
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Ownership moves to the caller unconditionally, overwriting any previous owner.
        owner = current;
    }

	/**
	 * Being static synchronized, only one thread at a time runs acquireLock and opening; a thread
	 * waiting inside acquireLock keeps the class monitor, so other open calls queue behind it.
	 */
	public synchronized static SqlDatabase openReadable(Context context) {
        acquireLock();
		// A new helper is built on every call, and getReadableDatabase may trigger onCreate or
		// onUpgrade the first time the file is opened.
		WalkDatabaseHelper helper= new WalkDatabaseHelper(context);
		return new SqlDatabase(helper.getReadableDatabase());
	}

	/**
	 * Same locking as openReadable; getWritableDatabase runs any pending onCreate or onUpgrade
	 * inside SQLiteOpenHelper's transaction before returning.
	 */
	public synchronized static SqlDatabase openWritable(Context context) {
        acquireLock();
		WalkDatabaseHelper helper= new WalkDatabaseHelper(context);
		return new SqlDatabase(helper.getWritableDatabase());
	}

}
