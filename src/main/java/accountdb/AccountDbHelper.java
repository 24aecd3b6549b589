/*
 * Opens the account.db database at schema version 1 and creates the accountinfo table on first
 * open; onUpgrade does nothing, so raising the version number changes no existing table.
 */
package accountdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class AccountDbHelper extends SQLiteOpenHelper {
    public AccountDbHelper(Context context) {
        super(context, "account.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS accountinfo (accountid integer primary key autoincrement, account varchar(30),acc varchar(30))");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
