/*
 * SQLite store for calculator history: one table of expression, result and insertion time in epoch
 * milliseconds, indexed by time. A single shared helper comes from getInstance. Callers insert
 * rows, read them newest first, check the 100-row cap and remove the oldest row, or clear history
 * with dropTable followed by recreateTable. onCreate only runs when the database file is first
 * created, so after dropTable nothing works until recreateTable runs. Every method except
 * queryAllRecords catches and logs its errors instead of throwing.
 */
package com.huawei.calculator.calculatorhistory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.calculator.AppLogger;

public class ExpressionDatabase extends SQLiteOpenHelper {
    /**
     * Process-wide singleton; only the context from the first getInstance call is used, and later
     * contexts are ignored.
     */
    private static ExpressionDatabase sInstance;

    private ExpressionDatabase(Context context) {
        // Schema version 1 with empty onUpgrade and onDowngrade, so a schema change needs both a
        // version bump and migration code.
        super(context, "Expression_db", null, 1);
    }

    public static synchronized ExpressionDatabase getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ExpressionDatabase(context);
        }
        return sInstance;
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        try {
            // time_stamp is declared DATE, which SQLite gives numeric affinity, so the long
            // millisecond values stored by insertRecord sort numerically.
            db.execSQL("CREATE TABLE expressions (expression TEXT NOT NULL ,result TEXT NOT NULL,time_stamp DATE NOT NULL)", new Object[0]);
            db.execSQL("CREATE INDEX timestamp_index ON expressions(time_stamp)", new Object[0]);
        } catch (IllegalArgumentException | IllegalStateException | SQLiteException e) {
            AppLogger.warn("ExpressionDateBase", "Create table IllegalArgumentException or IllegalStateException or SQLiteException");
        } catch (Exception e) {
            AppLogger.warn("ExpressionDateBase", "Create table Exception");
        }
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onDowngrade(SQLiteDatabase db, int oldVer, int newVer) {
    }

    /**
     * Returns an open cursor, newest row first; the caller owns it and must close it, and
     * exceptions here are not caught.
     */
    public Cursor queryAllRecords() {
        SQLiteDatabase db = getReadableDatabase();
        return db.rawQuery("SELECT expression,result,time_stamp FROM expressions ORDER BY time_stamp DESC ", null);
    }

    public void insertRecord(String expression, String result) {
        if (expression == null || result == null) {
            return;
        }
        // try-with-resources closes the database after each insert; the shared helper reopens it
        // on the next getWritableDatabase call.
        try (SQLiteDatabase db = getWritableDatabase()) {
            AppLogger.debug("ExpressionDateBase", "SQL Insert Expression :" + expression + " result :" + result + " time :" + System.currentTimeMillis() + " to TABLE");
            ContentValues values = new ContentValues();
            values.put("expression", expression);
            values.put("result", result);
            // Stores the insertion time in epoch milliseconds, which every ORDER BY here sorts by.
            values.put("time_stamp", Long.valueOf(System.currentTimeMillis()));
            db.insert("expressions", null, values);
        } catch (IllegalArgumentException | IllegalStateException | SQLiteException e) {
            AppLogger.warn("ExpressionDateBase", "insert item IllegalArgumentException or IllegalStateException or SQLiteException");
        } catch (Exception e) {
            AppLogger.warn("ExpressionDateBase", "insert item Exception");
        }
    }

    /**
     * Together with isTableFull, this lets history stay bounded: at 100 rows, removing one oldest
     * row before inserting keeps the count at 100.
     */
    public void dropLastRecord() {
        try (SQLiteDatabase db = getReadableDatabase()) {
            AppLogger.debug("ExpressionDateBase", "SQL : drop the lastest date");
            // Removes only the single oldest row, even if other rows share its expression
            db.execSQL("DELETE FROM expressions WHERE rowid IN ( SELECT rowid FROM expressions ORDER BY time_stamp ASC LIMIT 0,1 )", new Object[0]);
        } catch (IllegalArgumentException | IllegalStateException | SQLiteException e) {
            AppLogger.warn("ExpressionDateBase", "dropLastRecord IllegalArgumentException or IllegalStateException or SQLiteException");
        } catch (Exception e) {
            AppLogger.warn("ExpressionDateBase", "dropLastRecord Exception");
        }
    }

    /**
     * IF EXISTS makes repeated calls harmless. Afterwards, inserts and counts fail and are logged
     * until recreateTable runs.
     */
    public void dropTable() {
        try (SQLiteDatabase db = getReadableDatabase()) {
            AppLogger.debug("ExpressionDateBase", "SQL : drop all date");
            db.execSQL("DROP INDEX IF EXISTS timestamp_index", new Object[0]);
            db.execSQL("DROP TABLE IF EXISTS expressions", new Object[0]);
        } catch (IllegalArgumentException | IllegalStateException | SQLiteException e) {
            AppLogger.warn("ExpressionDateBase", "dropTabel IllegalArgumentException or IllegalStateException or SQLiteException");
        } catch (Exception e) {
            AppLogger.warn("ExpressionDateBase", "dropTabel Exception");
        }
    }

    /**
     * Uses the same statements as onCreate and must stay in step with them. It fails and only logs
     * if the table still exists, so it is meant to follow dropTable.
     */
    public void recreateTable() {
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.execSQL("CREATE TABLE expressions (expression TEXT NOT NULL ,result TEXT NOT NULL,time_stamp DATE NOT NULL)", new Object[0]);
            db.execSQL("CREATE INDEX timestamp_index ON expressions(time_stamp)", new Object[0]);
            AppLogger.debug("ExpressionDateBase", "SQL : rereate table");
        } catch (IllegalArgumentException | IllegalStateException | SQLiteException e) {
            AppLogger.warn("ExpressionDateBase", "reCreateTable IllegalArgumentException or IllegalStateException or SQLException");
        } catch (Exception e) {
            AppLogger.warn("ExpressionDateBase", "reCreateTable Exception");
        }
    }

    /**
     * Counts rows by running the full select and reading getCount: 99 rows gives false and 100 or
     * more gives true. Any error, such as a missing table, also gives false.
     */
    public boolean isTableFull() {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT expression,result,time_stamp FROM expressions ORDER BY time_stamp DESC ", null)) {
            int countNum = cursor.getCount();
            AppLogger.debug("ExpressionDateBase", "countNum is " + countNum);
            if (countNum >= 100) {
                return true;
            }
            return false;
        } catch (IllegalArgumentException | IllegalStateException | SQLiteException e) {
            AppLogger.warn("ExpressionDateBase", "checkTableIsFull IllegalArgumentException or IllegalStateException or SQLiteException");
            return false;
        } catch (Exception e) {
            AppLogger.warn("ExpressionDateBase", "checkTableIsFull Exception");
            return false;
        }
    }
}
