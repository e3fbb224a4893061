/*
 * Keeps a SQLite-backed queue of log records, one row per record, with a retry count (times), a
 * sending flag and an option value (op). insert adds rows. getTop and getTopN pick unsent rows,
 * fewest times first, and flag them as sending. The caller then removes them with delete or
 * bulkDelete, or writes them back as unsent through update or bulkUpdate. Every public method is
 * synchronized and opens and closes its own database handle, so no connection is held between
 * calls.
 */
package com.synerel.sdk.statistics.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class LogDataHelper extends SQLiteOpenHelper {

    /**
     * Schema version: onUpgrade adds the op and sending columns when a database with a lower
     * version is opened.
     */
    private static final int VERSION = 2;

    private static final String TAG = LogDataHelper.class.getSimpleName();
    private static final String DB = "logcache";
    private static final String TABLE = "cache";

    private static final String ID = "id";
    private static final String TIMES = "times";
    private static final String EXTRA = "extra";
    private static final String DATA = "data";
    private static final String SENDING = "sending";
    private static final String OPTION = "op";

    /**
     * Number of rows gc keeps in the order it sorts by; rows after that position are candidates
     * for removal.
     */
    private static final int MAX_SIZE = 1000;

    /**
     * Prefix of a file in the app files directory; onCreate appends the package name to it and
     * deletes that file.
     */
    private static final String OLDER_PATH = "/vip_statistics_log_";

    /** 控制resetSending是否执行的标记 */
    private boolean mResetSending = true;

    static final boolean dbg = false;

    private Context context;

    /**
     * The context is kept only so onCreate can build the file path.
     */
    public LogDataHelper(Context context) {
        super(context, DB, null, VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The AUTOINCREMENT id gives insertion order, which the queries use to break ties on
        // times; sending and op default to 0.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
                ID + " integer PRIMARY KEY AUTOINCREMENT, " +
                TIMES + " integer, " +
                EXTRA + " text, " +
                DATA + " text, " +
                SENDING + " integer DEFAULT 0, " +
                OPTION + " integer DEFAULT 0);";
        db.execSQL(sql);
        // 删除老版本的日志文件
        File oldFileChannel = new File(this.context.getFilesDir().getAbsolutePath() + OLDER_PATH + this.context.getPackageName());
        if (oldFileChannel.exists()) {
            oldFileChannel.delete();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both ALTERs share one try, so if the first throws (for example when op already exists),
        // the second is not run and the exception is only logged.
        if (newVersion > oldVersion) {
            try {
                db.execSQL("ALTER TABLE " + TABLE + " ADD COLUMN " + OPTION + " integer DEFAULT 0;");
                db.execSQL("ALTER TABLE " + TABLE + " ADD COLUMN " + SENDING + " integer DEFAULT 0;");
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }
    }

    @Override
    public synchronized void close() {
        super.close();
    }

    /**
     * Returns false for null data or on any exception; otherwise true when the insert produced a
     * row id other than -1. New rows start with times 0 and an empty extra.
     */
    public synchronized boolean insert(String data, int op) {
        if (data == null) {
            return false;
        }
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // Runs before the first insert of this instance, clearing rows still flagged as
            // sending.
            resetSending(db);
            ContentValues cv = new ContentValues(4);
            cv.put(DATA, data);
            cv.put(EXTRA, "");
            cv.put(OPTION, op);
            cv.put(TIMES, 0);
            long rowID = db.insert(TABLE, null, cv);
            return rowID != -1;
        } catch (Exception e) {
            Log.e(TAG, "insert", e);
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return false;
    }

    /**
     * Opens its own database, delegates to update0, and closes it; a null entry returns false.
     */
    public synchronized boolean update(LogEntry e) {
        if (e == null) {
            return false;
        }
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            return update0(db, e);
        } catch (Exception ex) {
            Log.e(TAG, "update", ex);
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return false;
    }

    /**
     * The caller owns db and its transaction. A null extra is stored as "", and sending is cleared
     * so the row can be picked again. Returns true only if a row with that id exists.
     */
    public synchronized boolean update0(SQLiteDatabase db, LogEntry e) {
        ContentValues cv = new ContentValues();
        cv.put(EXTRA, (e.extra == null ? "" : e.extra));
        cv.put(TIMES, e.times);
        cv.put(SENDING, 0);
        int rowID = db.update(TABLE, cv, "id=?", new String[] { String.valueOf(e.id) });
        return rowID > 0;
    }

    /**
     * 取出一条未发送且op为0的事件,并将其标记为发送中
     */
    public synchronized LogEntry getTop() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            // Only rows with op 0 are eligible. Ordering by times then id picks the least-retried
            // row, oldest first: given (id 5, times 0) and (id 3, times 1), id 5 is returned.
            cursor = db.rawQuery("SELECT id,times,data,extra,op FROM " + TABLE + " WHERE " + SENDING +"=0 AND op=0 ORDER BY " + TIMES + "," + ID + " LIMIT 1", null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(ID));
                ContentValues values = new ContentValues(1);
                values.put("sending", 1);
                // The entry is returned only if this flag update hit the row, so a later getTop
                // skips it until update0 clears the flag.
                int rowID = db.update(TABLE, values, "id=?", new String[] { String.valueOf(id) });
                if (rowID > 0) {
                    int times = cursor.getInt(cursor.getColumnIndex(TIMES));
                    String data = cursor.getString(cursor.getColumnIndex(DATA));
                    String extra = cursor.getString(cursor.getColumnIndex(EXTRA));
                    int option = cursor.getInt(cursor.getColumnIndex(OPTION));
                    return new LogEntry(id, times, data, extra, option);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getTop", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        // Reached when no eligible row exists, when the flag update changed nothing, or after an
        // exception.
        return null;
    }

    public synchronized List<LogEntry> getTopN(int limit) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean inTransaction = false;
        try {
            db = getReadableDatabase();
            // Takes up to limit unsent rows whose op has bit 1 set: op 3 qualifies, op 2 does not.
            String sql = "SELECT id,times,data,extra,op FROM " + TABLE +
                    " WHERE " + SENDING +"=0 AND " + OPTION + "!=0 AND (" + OPTION + " & 1)!=0 ORDER BY " + TIMES + "," + ID + " LIMIT " + limit;
            cursor = db.rawQuery(sql, null);
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }
            List<LogEntry> logEntries = new ArrayList<LogEntry>(cursor.getCount());
            int indexID = cursor.getColumnIndex(ID);
            int indexTimes = cursor.getColumnIndex(TIMES);
            int indexData = cursor.getColumnIndex(DATA);
            int indexExtra = cursor.getColumnIndex(EXTRA);
            int indexOption = cursor.getColumnIndex(OPTION);
            // A fresh cursor sits before its first row, so moveToNext reads the first row first.
            while (cursor.moveToNext()) {
                int id = cursor.getInt(indexID);
                int times = cursor.getInt(indexTimes);
                String data = cursor.getString(indexData);
                String extra = cursor.getString(indexExtra);
                int option = cursor.getInt(indexOption);
                logEntries.add(new LogEntry(id, times, data, extra, option));
            }
            if (logEntries.isEmpty()) {
                return null;
            }
            // The flag updates run in a transaction. If the updated count differs from the list
            // size, it ends without setTransactionSuccessful, nothing is kept, and null is
            // returned.
            db.beginTransaction();
            inTransaction = true;
            ContentValues values = new ContentValues(1);
            values.put("sending", 1);
            // 标记要发送的数据
            int rowID = db.update(TABLE, values, joinId(logEntries, "id IN(", ")"), null);
            if (rowID == logEntries.size()) {
                db.setTransactionSuccessful();
                return logEntries;
            }
        } catch (Exception e) {
            Log.e(TAG, "getTopN", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                // endTransaction is called only when a transaction was begun, and before close.
                if (inTransaction) {
                    db.endTransaction();
                }
                db.close();
            }
        }
        return null;
    }

    /**
     * Counts only unsent rows of any op, so rows flagged as sending leave the queue "empty". An
     * exception also yields true, the initial value.
     */
    public synchronized boolean isEmpty() {
        boolean empty = true;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            cursor = db.rawQuery("SELECT id FROM " + TABLE + " WHERE " + SENDING +"=0 LIMIT 1", null);
            if (cursor == null || !cursor.moveToFirst() || cursor.getCount() == 0) {
                empty = true;
            } else {
                empty = false;
            }
        } catch (Exception e) {
            Log.e(TAG, "empty", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return empty;
    }

    public synchronized boolean delete(long id) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // gc runs after every deletion to trim the table.
            int rowID = db.delete(TABLE, "id=?", new String[] { String.valueOf(id) });
            gc(db);
            return rowID > 0;
        } catch (Exception e) {
            Log.e(TAG, "delete", e);
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return false;
    }

    /**
     * 批量删除事件
     * @param entries 需要删除的事件
     * @return 如果有删除一条事件则返回true,否则返回false
     */
    public synchronized boolean bulkDelete(List<LogEntry> entries) {
        SQLiteDatabase db = null;
        boolean deleted = false;
        if (entries == null || entries.isEmpty()) {
            return false;
        }
        try {
            db = getWritableDatabase();
            int count = db.delete(TABLE, joinId(entries, "id IN(", ")"), null);
            if (count > 0) {
                deleted = true;
            }
            // Runs even when nothing matched.
            gc(db);
        } catch (Exception e) {
            Log.e(TAG, "bulkDelete", e);
            return false;
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return deleted;
    }

    /**
     * 在一个事务中批量更新事件,并恢复为未发送状态
     * @param entries 需要更新的事件
     * @return 全部更新成功返回true,否则返回false
     */
    public synchronized boolean bulkUpdate(List<LogEntry> entries) {
        SQLiteDatabase db = null;
        if (entries == null || entries.isEmpty()) {
            return false;
        }
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            for (LogEntry logEntry : entries) {
                // An entry with no matching row returns false before setTransactionSuccessful, so
                // endTransaction in finally discards the updates already made in this batch.
                if (!update0(db, logEntry)) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "bulkUpdate", e);
            return false;
        } finally {
            if (db != null && db.isOpen()) {
                db.endTransaction();
                db.close();
            }
        }
        return true;
    }

    /**
     * 删除仍标记为发送中的事件,最多执行一次
     */
    private void resetSending(SQLiteDatabase db) {
        // A per-instance flag, cleared before the delete, so a failing delete is not retried by
        // this instance.
        if (!mResetSending) {
            return;
        }
        mResetSending = false;
        try {
            db.execSQL("DELETE FROM " + TABLE + " WHERE " + SENDING + "=1");
        } catch (Exception e) {
            Log.e(TAG, "resetSending", e);
        }
    }

    /**
     * 按times升序、id降序排列,删除排在前MAX_SIZE条之后的记录(每次最多10条)
     */
    private void gc(SQLiteDatabase db) {
        try {
            // LIMIT 1000,10 skips the first MAX_SIZE rows and deletes at most the next 10. The
            // sort is times ascending, then id descending, so the highest-retried rows go first,
            // and among equal times the oldest ids. With 1015 rows all at times 0, the 1001st to
            // 1010th newest are deleted and the 5 oldest survive until a later call.
            String sql = "DELETE FROM " + TABLE
                    + " WHERE " + ID + " IN (SELECT "
                    + ID + " FROM " + TABLE + " ORDER BY "
                    + TIMES + " ASC,"
                    + ID + " DESC" + " LIMIT " + MAX_SIZE + "," + 10 + ")";
            db.execSQL(sql);
        } catch (Exception e) {
            Log.e(TAG, "gc", e);
        }
    }

    /**
     * Joins entry ids with commas between the optional prefix and suffix; an empty or null list
     * gives "" with no prefix. Callers pass non-empty lists.
     */
    private String joinId(List<LogEntry> logEntries, String prefix, String suffix) {
        if (logEntries == null || logEntries.isEmpty()) {
            return "";
        } else {
            StringBuffer buffer = new StringBuffer();
            if (prefix != null) {
                buffer.append(prefix);
            }
            boolean first = true;
            for (LogEntry logEntry : logEntries) {
                if (first) {
                    first = false;
                    buffer.append(logEntry.id);
                } else {
                    buffer.append(',');
                    buffer.append(logEntry.id);
                }
            }
            if (suffix != null) {
                buffer.append(suffix);
            }
            return buffer.toString();
        }
    }
}
