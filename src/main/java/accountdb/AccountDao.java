/*
 * Keeps pairs of account and acc strings in the SQLite table accountinfo, reached through
 * AccountDbHelper. The constructor sets up the helper and AppSettings before any lookup or insert
 * can run. insert writes the encrypted forms produced by Account, so every lookup and count
 * compares encrypted text, and Account objects read back still carry encrypted values until their
 * getDecrypted methods are called. Each method opens the database, runs one statement and closes
 * it before returning, so no connection is held between calls.
 */
package accountdb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import crypto.AppSettings;
import model.Account;

public final class AccountDao {
    /**
     * Created once per DAO; every method asks it for a new database handle and closes that handle
     * itself.
     */
    private AccountDbHelper dbHelper;

    public AccountDao(Context context) {
        dbHelper = new AccountDbHelper(context);
        // The stored accounts are encrypted with this phone's key (model.Account).
        AppSettings.init(context);
    }

    /**
     * Returns the first row whose account column equals encryptedAccount, or null when none match.
     * The column holds what insert stored, the result of getEncryptedAccount, so encryptedAccount
     * must be in that same form to match.
     */
    public final Account findByAccount(String encryptedAccount) {
        Account account;
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        Cursor rawQuery = readableDatabase.rawQuery("select * from accountinfo where account=?", new String[]{encryptedAccount});
        // Only the first matching row is used; the schema allows duplicate account values, and any
        // further matches are ignored.
        if (rawQuery.moveToFirst()) {
            account = new Account(Integer.valueOf(rawQuery.getInt(rawQuery.getColumnIndex("accountid"))), rawQuery.getString(rawQuery.getColumnIndex("account")), rawQuery.getString(rawQuery.getColumnIndex("acc")));
        } else {
            account = null;
        }
        rawQuery.close();
        readableDatabase.close();
        return account;
    }

    public final void insert(Account account) {
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        // Each getEncrypted call overwrites the field in the passed Account with its encrypted
        // form, so after insert that object holds encrypted values; accountid is left out so
        // SQLite assigns it.
        writableDatabase.execSQL("insert into accountinfo(account,acc) values(?,?)", new Object[]{account.getEncryptedAccount(), account.getEncryptedAcc()});
        writableDatabase.close();
    }

    public final void deleteById(Integer accountId) {
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        // An id that matches no row deletes nothing and raises no error.
        writableDatabase.execSQL("delete from accountinfo where accountid=?", new Object[]{accountId});
        writableDatabase.close();
    }

    /**
     * Same lookup as findByAccount but on the acc column; encryptedAcc must be in the stored
     * encrypted form.
     */
    public final Account findByAcc(String encryptedAcc) {
        Account account;
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        Cursor rawQuery = readableDatabase.rawQuery("select * from accountinfo where acc=?", new String[]{encryptedAcc});
        if (rawQuery.moveToFirst()) {
            account = new Account(Integer.valueOf(rawQuery.getInt(rawQuery.getColumnIndex("accountid"))), rawQuery.getString(rawQuery.getColumnIndex("account")), rawQuery.getString(rawQuery.getColumnIndex("acc")));
        } else {
            account = null;
        }
        rawQuery.close();
        readableDatabase.close();
        return account;
    }

    public final List<Account> findAll() {
        ArrayList arrayList = new ArrayList();
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        // Descending accountid lists the newest rows first, since ids come from autoincrement; an
        // empty table yields an empty list.
        Cursor rawQuery = readableDatabase.rawQuery("select * from accountinfo order by accountid desc", null);
        while (rawQuery.moveToNext()) {
            Account account = new Account(Integer.valueOf(rawQuery.getInt(rawQuery.getColumnIndex("accountid"))), rawQuery.getString(rawQuery.getColumnIndex("account")), rawQuery.getString(rawQuery.getColumnIndex("acc")));
            arrayList.add(account);
        }
        rawQuery.close();
        readableDatabase.close();
        return arrayList;
    }

    public final long countAll() {
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        Cursor rawQuery = readableDatabase.rawQuery("select count(*) from accountinfo", null);
        // count(*) always returns exactly one row, so moveToFirst needs no check; an empty table
        // gives 0.
        rawQuery.moveToFirst();
        long count = rawQuery.getLong(0);
        rawQuery.close();
        readableDatabase.close();
        return count;
    }

    public final long countByAccount(String encryptedAccount) {
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        // Same single-row count, filtered on the account column, so the argument must be in
        // encrypted form; 0 means no row matches.
        Cursor rawQuery = readableDatabase.rawQuery("select count(*) from accountinfo where account=?", new String[]{encryptedAccount});
        rawQuery.moveToFirst();
        long count = rawQuery.getLong(0);
        rawQuery.close();
        readableDatabase.close();
        return count;
    }

}
