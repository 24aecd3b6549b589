/*
 * Reads single fields from the local usr table by user id. Each method opens the database, reads
 * the first matching row and closes the cursor and database in finally. Both methods share the db
 * and cursor instance fields.
 */
package net.ixvilix.client.iwalker.common;

import android.content.Context;
import android.database.Cursor;

import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import net.ixvilix.client.iwalker.R;

public class UserInfoDao {
	SqlDatabase db = null;
	Cursor cursor = null;
    /**
     * Returns 0 when no row matches or the query throws.
     */
    public int getExp(Context context, String uid) {
    	int exp =0;
		try {
			db = WalkDatabaseHelper.openWritable(context);
			cursor = db.query("select exp from usr where id = ?", new String[]{uid});
			if (cursor.moveToNext()) {
				exp = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return exp;
	}
    public String getNick(Context context, String uid) {
    	// The greeting string is the fallback nickname, kept when no row matches or the query
    	// throws.
    	String nick = context.getString(R.string.hi_donationer);
    	try {
    		db = WalkDatabaseHelper.openWritable(context);
    		cursor = db.query("select NICK from usr where id = ?", new String[]{uid});
    		if (cursor.moveToNext()) {
    			nick = cursor.getString(0);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		if (cursor != null) {
    			cursor.close();
    		}
    		if (db != null) {
    			db.close();
    		}
    	}
    	return nick;
    }
    
}
