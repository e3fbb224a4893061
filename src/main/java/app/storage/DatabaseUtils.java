/*
 * Deletes a named app database file only when it cannot be opened read-write. A database that
 * opens is closed and kept.
 */
package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.synerel.sdk.base.utils.AppLog;

import java.io.File;

public abstract class DatabaseUtils {

    public static void deleteDatabase(Context context, String dbName) {
        File oldDb = context.getDatabasePath(dbName);
        // A missing file needs no check.
        if (oldDb.exists()) {
            try {
                //看能不能以可写的模式打开一个数据库，打不开就删除数据库文件
                SQLiteDatabase dimDb = SQLiteDatabase.openDatabase(oldDb.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
                if (dimDb != null) {
                    dimDb.close();
                } else {
                    oldDb.delete();
                    AppLog.debug(DatabaseUtils.class, "delete success file =" + dbName);
                }
            } catch (Throwable t) {
                oldDb.delete();
                AppLog.errorWithThrowable(DatabaseUtils.class, t);
            }
        }
    }
}
