package com.jalsalia.vswxk.base.utils;

import android.database.sqlite.SQLiteDatabase;

import com.synerel.sdk.base.BaseApplication;

import net.tsz.afinal.db.FinalDb;

public abstract class DbHolder {
    private static FinalDb database;

    /**
     * Lazily opens vipunion.db on the first call, and every later call returns the same instance.
     * The callback works on the SQLiteDatabase it is handed, since this field is not yet set then.
     */
    public static FinalDb openDatabase() {
        if (database == null) {
            database = FinalDb.create(
                    BaseApplication.getAppContext(), "vipunion.db", true, 1,
                    new FinalDb.DbUpdateListener() {

                        @Override
                        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                            DbUtils.dropAllTables(db);
                        }
                    });
        }
        return database;
    }

}
