/*
 * Keeps one lazily created FinalDb for the app database and closes a given instance on request.
 * The first getFinalDb call creates the handle with the application context and caches it in a
 * static field; later calls return that same object. On a version change the upgrade listener
 * calls dropAllTables, which removes every user table.
 */
package com.jalsalia.vswxk.base.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.synerel.sdk.base.BaseApplication;

import net.tsz.afinal.db.FinalDb;

public class DbUtils {
    /**
     * Changing DB_VERSION triggers onUpgrade, which drops all tables instead of migrating, so stored
     * data is discarded.
     */
    private static final String DB_NAME = "vipunion.db";
    private static final int DB_VERSION = 1;

    private static FinalDb finalDb;

    public static FinalDb getFinalDb() {
        if (finalDb == null) {
            finalDb = FinalDb.create(BaseApplication.getAppContext(), DB_NAME, true, DB_VERSION
                    , new FinalDb.DbUpdateListener() {
                        @Override
                        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                            dropAllTables(db);
                        }
                    });
        }
        return finalDb;
    }

    static void dropAllTables(SQLiteDatabase db) {
        // sqlite_sequence is excluded because SQLite manages that internal table and refuses to
        // drop it; the cursor is closed in finally even if a DROP fails.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type ='table' AND name != 'sqlite_sequence'", null);
        try {
            while (cursor.moveToNext()) {
                db.execSQL("DROP TABLE " + cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
    }

    public static void closeFinalDb(FinalDb finalDb) {
        if (finalDb != null) {
            finalDb.close();
        }
    }
}
