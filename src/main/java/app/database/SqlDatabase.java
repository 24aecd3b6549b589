/*
 * Wraps an open SQLiteDatabase and forwards raw queries, statements, updates and transaction calls
 * to it, while close() shuts it and releases the lock held through WalkDatabaseHelper.
 * Transactions follow the platform order: beginTransaction, the work, setTransactionSuccessful,
 * then endTransaction, which commits only if the transaction was marked successful.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SqlDatabase {
    private SQLiteDatabase db = null;

    public SqlDatabase(SQLiteDatabase database) {
        super();
        this.db = database;
    }

    public Cursor query(String query, String[] parameters) {
        return this.db.rawQuery(query,parameters);
    }

    /**
     * The helper lock is released even when closing throws; afterwards db is null, so no other
     * method of this wrapper may be called again.
     */
    public void close() {
        try {
            this.db.close();
            this.db = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        WalkDatabaseHelper.releaseLock();
    }

    public void beginTransaction() {
        this.db.beginTransaction();
    }

    public void execSql(String sql) {
        this.db.execSQL(sql);
    }

    public void execSql(String sql, Object[] parameters) {
        this.db.execSQL(sql,parameters);
    }

    public void setTransactionSuccessful() {
        this.db.setTransactionSuccessful();
    }

    public void endTransaction() {
        this.db.endTransaction();
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return this.db.update(table,values,whereClause,whereArgs);
    }
}
