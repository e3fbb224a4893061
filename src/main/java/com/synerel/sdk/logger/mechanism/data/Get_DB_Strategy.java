/*
 * Queues log records for upload, keeping each one in a SQLite table and feeding sends from a
 * synchronized in-memory list. saveLog posts a task to a shared background HandlerThread. The task
 * serializes the record's public fields to JSON and inserts the JSON into the table. When caching
 * is on and the list holds fewer than 500 entries, it also appends the record to the list, then
 * passes the record to the request handler's finish. isQueueEmpty refills the drained list from
 * the table, and sendNextLog sends the list's head, deleting it from both stores on success and
 * rotating it to the back on failure until its fifteenth failed attempt drops it.
 */
package com.synerel.sdk.logger.mechanism.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.logger.LogConfig;
import com.synerel.sdk.logger.LogHttpClient;
import com.synerel.sdk.logger.LogSender;
import com.synerel.sdk.logger.LogStatistics;
import dispatch.LogDispatcher;
import app.storage.DatabaseUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class Get_DB_Strategy implements LogDispatcher.LogSendStrategy {

    /**
     * Incremented once per SaveLogTask run, so it counts saved records rather than send attempts;
     * static, so shared by every instance.
     */
    public static int sendCount = 0;
    /**
     * Incremented once per successful send that removed an entry from the list; static, like
     * sendCount.
     */
    public static int sendSuccessCount = 0;
    /**
     * Set true the first time sendNextLog finds an entry with data to send; never reset here.
     */
    public static boolean hasSent = false;
    private LogDataHelper dbHelper;
    /**
     * Consecutive failed sends: incremented on each failure and set back to 0 by any success, read
     * by hasTooManyFailures.
     */
    private AtomicInteger failureCount;
    /**
     * Send queue of LogEntry objects shared by the save task, the helper's get/empty and
     * sendNextLog; wrapped with Collections.synchronizedList in the constructor.
     */
    public List cacheList;
    /**
     * Controls whether saved records and the constructor's initial load go into the list; empty()
     * can still load rows from the table when it is false.
     */
    private boolean cacheEnabled;
    /**
     * Entry last returned by LogDataHelper.get(); sendNextLog removes or rotates this object, so
     * get() must run first in the same call.
     */
    public LogEntry currentEntry;
    private LogSender.RequestHandler callback;

    private HandlerThread thread;
    private Handler handler;


    public Get_DB_Strategy(Context context, LogHttpClient client, boolean cacheEnabled) {
        this(context, new LogSender.DefaultRequestHandler(context, client), cacheEnabled);
    }

    /**
     * Owns the "logcache" database; its synchronized methods lock the helper instance, the same
     * monitor SaveLogTask.run holds, so saves, reads and deletes through it do not interleave.
     */
    private class LogDataHelper extends SQLiteOpenHelper {
        private static final String DB = "logcache";
        private static final String TAB = "cache";
        private static final String ID = "id";
        private static final String DATA = "data";
        private static final String EXTRA = "extra";
        private static final String TIMES = "times";
        private static final String OLDER_PATH = "/vip_log_";
        /**
         * Changing this makes SQLiteOpenHelper call onUpgrade, which drops every cached row.
         */
        private static final int VERSION = 3;
        private Context context;
        /**
         * Row cap used by the trim in record(); the in-memory list has its own cap of 500 in
         * SaveLogTask.
         */
        private static final int MAX_SIZE = 1000;

        public LogDataHelper(Context context) {
            super(context, DB, null, VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            StringBuilder sql = new StringBuilder();
            sql.append("create table if not exists ").append(TAB).append(" (")
                    .append(ID).append(" integer primary key autoincrement, ")
                    .append(TIMES).append(" integer, ")
                    .append(EXTRA).append(" text, ")
                    .append(DATA).append(" text);");
            db.execSQL(sql.toString());

            // Remove the file left behind by the older file-based cache.
            File file = new File(context.getFilesDir().getAbsolutePath() + OLDER_PATH + context.getPackageName());
            if (file.exists()) {
                file.delete();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change discards the old table and its rows instead of migrating them.
            db.execSQL("drop table if exists " + TAB);
            StringBuilder sql = new StringBuilder();
            sql.append("create table if not exists ").append(TAB).append(" (")
                    .append(ID).append(" integer primary key autoincrement, ")
                    .append(TIMES).append(" integer default 0, ")
                    .append(EXTRA).append(" text, ")
                    .append(DATA).append(" text);");
            db.execSQL(sql.toString());
        }



        /**
         * Returns the new row id, or -1 if the insert or the trim throws; callers keep that id in
         * LogEntry.id for later deletion.
         */
        public synchronized long record(String content, int times, String extra) {
            try {
                SQLiteDatabase db = getReadableDatabase();
                // Trim the table: deletes up to 10 rows past the first MAX_SIZE,
                // ordered by retry count and then newest first.
                StringBuilder delSql = new StringBuilder();
                delSql.append("DELETE FROM ").append(TAB)
                        .append(" WHERE ").append(ID)
                        .append(" IN (SELECT ").append(ID).append(" FROM ").append(TAB)
                        .append(" ORDER BY ").append(TIMES).append(" ASC,").append(ID).append(" DESC")
                        .append(" LIMIT ").append(MAX_SIZE).append(",10").append(")");
                // Example: with 1005 rows all at times 0, sorting by id descending puts the 5
                // oldest rows at offsets 1000 to 1004, so those 5 are deleted before the insert
                // brings the count to 1001; the next call then deletes 1 row.
                db.execSQL(delSql.toString());

                ContentValues values = new ContentValues();
                values.put(DATA, content != null ? content : "");
                values.put(EXTRA, extra != null ? extra : "");
                // New records always start at 0; sendNextLog raises times only on the in-memory
                // LogEntry, so a row reloaded later starts its count again at 0.
                values.put(TIMES, times);

                return db.insert(TAB, null, values);
            } catch (Exception e) {
                return -1;
            }
        }

        /**
         * Returns the number of rows deleted: 1 for an existing id, 0 for an id such as -1 from a
         * failed insert, and -1 if the delete throws.
         */
        public synchronized int delLogByID(long id) {
            int row = -1;
            SQLiteDatabase db = null;

            try {
                db = getWritableDatabase();
                row = db.delete(TAB, ID + " = ?", new String[]{String.valueOf(id)});
                db.close();
            } catch (Exception ee) {

            } finally {
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception ee) {

                    }
                }
            }

            return row;
        }

        /**
         * Reads only the list, never the table; on an empty list it returns null and leaves
         * currentEntry unchanged.
         */
        public synchronized LogEntry get() {
            LogEntry log = null;

            if (cacheList.size() > 0) {
                log = (LogEntry) cacheList.get(0);
                currentEntry = log;
            }

            return log;
        }

        /**
         * Reads every row in insertion order into a new list; an exception stops the loop and
         * returns the entries read so far.
         */
        public ArrayList<LogEntry> getALl() {

            // Local list; it shadows the outer cacheList, which loadFromDb fills from this result.
            ArrayList<LogEntry> cacheList = new ArrayList<LogEntry>();
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                String rawQuery = "select * from " + TAB
                        + " " + "order by "
                        + ID
                        + " asc";
                db = getReadableDatabase();
                cursor = db.rawQuery(rawQuery, null);
                while (cursor.moveToNext()) {
                    int dbID = cursor.getInt(cursor
                            .getColumnIndex(ID));
                    AppLog.info(Get_DB_Strategy.class, "LogTest top_log id " + dbID);
                    int times = cursor.getInt(cursor
                            .getColumnIndex(TIMES));
                    AppLog.info(Get_DB_Strategy.class, "LogTest top_log times " + times);
                    String logStr = cursor.getString(cursor
                            .getColumnIndex(DATA));
                    AppLog.info(Get_DB_Strategy.class, "LogTest top_log logStr " + logStr);
                    String extraStr = cursor.getString(cursor
                            .getColumnIndex(EXTRA));
                    AppLog.info(Get_DB_Strategy.class, "LogTest top_log extraStr " + extraStr);
                    LogEntry logEntry = new LogEntry();
                    logEntry.id = dbID;
                    logEntry.times = times;
                    logEntry.data = logStr;
                    logEntry.extra = extraStr;
                    cacheList.add(logEntry);
                }
            } catch (Exception ex) {

            } finally {
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception eee) {
                    }
                }

                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception eeee) {
                    }
                }
            }

            return cacheList;
        }

        /**
         * Set after an empty-list check and cleared when the list has entries; while set, only
         * every third empty check reaches the database.
         */
        private boolean mNoNeedDoCheckEmpty;
        private int mEmptyCount;

        /**
         * Returns false when the list has entries, otherwise may query the table and refill the
         * list. Trace from a non-empty list: the 1st empty call queries, the 2nd and 3rd return
         * true without a query, the 4th queries, and so on. A query that finds any row loads the
         * whole table into the list and returns false.
         */
        public synchronized boolean empty() {
            boolean empty = true;
            int cacheSize = cacheList.size();
            if (cacheSize > 0) {
                empty = false;
                mNoNeedDoCheckEmpty = false;
            } else {
                mEmptyCount += 1;
                // Query the database only on the first empty check or every third one after that.
                if (!mNoNeedDoCheckEmpty || mEmptyCount >= 3) {
                    mEmptyCount = 0;
                    Cursor cursor = null;
                    try {
                        SQLiteDatabase db = getReadableDatabase();
                        cursor = db.query(TAB, new String[]{ID}, null, null, null, null, null, "1");
                        // A query that throws leaves empty true, so the caller sees an empty
                        // queue.
                        empty = cursor == null || !cursor.moveToFirst();
                    } catch (Exception e) {
                        String errMsg = e.getMessage();
                        AppLog.info(Get_DB_Strategy.class, "LogTest empty Exception " + errMsg);
                    } finally {
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Exception e) {
                            }
                        }
                    }

                    if (!empty) {
                        AppLog.info(Get_DB_Strategy.class, "LogTest check empty() initLogCacheList from DB ");
                        loadFromDb();
                    }
                }
                mNoNeedDoCheckEmpty = true;
            }

            return empty;
        }

        @Override
        public synchronized void close() {
            super.close();
        }
    }

    /**
     * Runs the setup in order: deletes the "logcache" database through DatabaseUtils, creates the
     * list, binds the handler to the shared thread, opens the helper and, if caching is on, loads
     * any stored rows into the list.
     */
    public Get_DB_Strategy(Context context, LogSender.RequestHandler handler, boolean cacheEnabled) {
        DatabaseUtils.deleteDatabase(context, "logcache");
        cacheList = Collections.synchronizedList(new ArrayList<LogEntry>());
        this.cacheEnabled = cacheEnabled;
        this.callback = handler;
        thread = obtainRecordThread();
        // Every SaveLogTask runs on this one looper thread in the order saveLog posted it.
        this.handler = new Handler(thread.getLooper());
        this.dbHelper = new LogDataHelper(context);
        this.failureCount = new AtomicInteger(0);

        if (this.cacheEnabled) {
            loadFromDb();
        }
    }


    // Reuses a running "vip_record" HandlerThread, or starts a new one.
    private HandlerThread obtainRecordThread() {
        final String NAME = "vip_record";
        synchronized (LogConfig.class) {
            HandlerThread handlerThread = null;
            // Thread.getAllStackTraces covers live threads only, so a finished thread of that name
            // is not reused.
            Set<Thread> set = Thread.getAllStackTraces().keySet();
            Thread[] threads = new Thread[set.size()];
            set.toArray(threads);
            for (Thread thread : threads) {
                if (thread instanceof HandlerThread && NAME.equals(thread.getName())) {
                    handlerThread = (HandlerThread) thread;
                    break;
                }
            }

            if (null == handlerThread) {
                // Started here and never quit in this class, so later instances find it by name.
                handlerThread = new HandlerThread(NAME);
                handlerThread.start();
            }

            return handlerThread;
        }

    }

    /**
     * Saves one record; it runs on the record thread under the helper's lock, so the insert and
     * the list append happen together.
     */
    private class SaveLogTask implements Runnable {
        private boolean cancelled;
        private Object data;
        private LogDataHelper dbHelper;
        private LogSender.RequestHandler callback;

        public SaveLogTask(LogDataHelper dbHelper, Object data, LogSender.RequestHandler callback) {
            this.data = data;
            this.dbHelper = dbHelper;
            this.callback = callback;
            this.cancelled = false;
        }

        /**
         * Builds JSON from every public field, inherited ones included. Integer and Long values
         * stay numbers, String values stay strings, and other types become their String.valueOf
         * text. A non-null field named "mid" is kept only when it is an Integer or Long. Null
         * values become JSON null whatever the name. Example: a=3, mid="x", b=true gives
         * {"a":3,"b":"true"}.
         */
        private String serialize(Object entry) throws IllegalAccessException,
                NoSuchFieldException, JSONException {
            JSONObject json = new JSONObject();
            Class<?> clazz = entry.getClass();
            Field[] fields = clazz.getFields();
            for (Field field : fields) {
                String name = field.getName();
                field = clazz.getField(name);
                Object value = field.get(entry);
                if (value == null) {
                    json.put(name, JSONObject.NULL);
                } else {
                    if (value instanceof Integer) {
                        json.put(name, Integer.parseInt(value.toString()));
                    } else if (value instanceof String && !TextUtils.equals("mid", name)) {
                        json.put(name, value);
                    } else if (value instanceof Long) {
                        json.put(name, Long.parseLong(value.toString()));
                    } else if (!TextUtils.equals("mid", name)) {
                        json.put(name, String.valueOf(value));
                    }
                }
            }

            return json.toString();
        }

        @Override
        public void run() {
            synchronized (dbHelper) {
                try {
                    String dataString = serialize(data);
                    long id = -1;
                    // The extra text comes from LogStatistics for this record and is stored beside
                    // the JSON in its own column.
                    String extra = LogStatistics.getInstance().getOptionString(data);
                    sendCount += 1;
                    int mTestSendCount = sendCount;
                    AppLog.info(Get_DB_Strategy.class, "LogTest saveLog mTestSendCount " + mTestSendCount);

                    try {
                        // A failed insert leaves id at -1; the record can still enter the list,
                        // and its later deletion then matches no row.
                        id = dbHelper.record(dataString, 0, extra);
                        AppLog.info(Get_DB_Strategy.class, "LogTest saveLog to sql id " + id);
                    } catch (Exception e) {
                        String errMsg = e.getMessage();
                        AppLog.info(Get_DB_Strategy.class, " CacheRunner save " + errMsg);
                    }

                    if (!cancelled) {
                        // At 500 entries the record is kept only in the table and reaches the list
                        // later, when empty() refills a drained list.
                        if (cacheEnabled && cacheList.size() < 500) {
                            LogEntry m = new LogEntry();
                            m.data = dataString;
                            m.extra = extra;
                            m.times = 0;
                            m.id = id;
                            cacheList.add(m);
                        }
                        // finish is called once the record is stored, whether or not it joined the
                        // list, and not when serialization throws.
                        if (callback != null) {
                            callback.finish(data);
                        }
                    }
                } catch (Exception ex) {

                }
            }
        }
    }


    @Override
    public boolean isQueueEmpty() {
        // Can refill the list from the table as a side effect; see LogDataHelper.empty().
        return dbHelper.empty();
    }

    @Override
    public void sendNextLog() {
        LogEntry entry = dbHelper.get();
        if (entry != null && entry.data != null) {
            hasSent = true;
            boolean ok = false;
            try {
                String result = (String) callback.handle(entry);
                ok = callback.isSuccess(result);
            } catch (Exception ee) {

            }
            AppLog.info(Get_DB_Strategy.class, "LogTest send success " + ok);
            if (!ok) {
                // Example: an entry that has already failed 14 times fails again, reaches 15 and
                // is removed from both the list and the table; at 14 or below it moves to the
                // back.
                entry.times += 1;
                if (entry.times >= 15) {
                    if (cacheList.size() > 0) {
                        if (currentEntry != null) {
                            cacheList.remove(currentEntry);
                            AppLog.info(Get_DB_Strategy.class, " LogTest send success m remove done ");
                            int row = dbHelper.delLogByID(currentEntry.id);
                            AppLog.info(Get_DB_Strategy.class, "LogTest send success sql remove row " + row);

                        }
                    }
                } else {
                    // Move the failed entry to the end of the queue.
                    if (cacheList.size() > 0) {
                        if (currentEntry != null) {
                            cacheList.remove(currentEntry);
                            cacheList.add(currentEntry);
                        }
                    }
                }
                // Counts every failure, including the one that drops an entry, so six failures in
                // a row make hasTooManyFailures return true.
                failureCount.incrementAndGet();
            } else {
                failureCount.set(0);

                if (cacheList.size() > 0) {
                    if (currentEntry != null) {
                        cacheList.remove(currentEntry);
                        sendSuccessCount += 1;
                        AppLog.info(Get_DB_Strategy.class, "LogTest send success m remove done " + sendCount + "  " + sendSuccessCount + "  " + currentEntry.data);
                        // The row is deleted only after the list removal, using the id recorded
                        // when the entry was inserted or loaded.
                        int row = dbHelper.delLogByID(currentEntry.id);
                        AppLog.info(Get_DB_Strategy.class, "LogTest send success sql remove row " + row);
                    }
                }
            }
        }
        else {
            // An entry with null data is dropped from the list without sending, and its row stays
            // in the table.
            if (cacheList.size() > 0) {
                cacheList.remove(currentEntry);
            }
        }
    }

    @Override
    public boolean hasTooManyFailures() {
        // True from the sixth consecutive failure; a single success resets the count.
        return failureCount.get() > 5;
    }

    @Override
    public void saveLog(Object model) {
        // Returns at once; serialization, the insert and the callback run later on the record
        // thread.
        handler.post(new SaveLogTask(dbHelper, model, callback));
    }

    private void loadFromDb() {
        // Appends to whatever the list already holds.
        cacheList.addAll(dbHelper.getALl());
    }

    /**
     * In-memory copy of one row: id is the row id (-1 if the insert failed), times counts failed
     * sends, data holds the JSON and extra the LogStatistics text.
     */
    public static class LogEntry {
        public long id;
        public int times;
        public String extra;
        public String data;
    }
}
