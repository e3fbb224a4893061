/*
 * Persists log params in a SQLite table and hands them back in batches for upload. enqueue
 * collects params in memory and posts a copy to a shared "vip_record" HandlerThread. There each
 * param's public fields become a query string, its option becomes the extra column, and the rows
 * are inserted; page and event counts then go to LogStatistics. BatchLogScheduler reads rows
 * through getBatch and reports outcomes through markBatch, which turns an id list into SQL for
 * LogDataHelper. Database work on the handler thread and in closeQueue holds the dataHelper lock,
 * and the helper's own query methods are synchronized.
 */
package com.synerel.sdk.logger.batch;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.os.HandlerThread;

import app.storage.DatabaseUtils;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.logger.LogConfig;
import com.synerel.sdk.logger.LogStatistics;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VipLogDBQueue implements LogQueue {

    private Context context;
    private Handler handler;
    protected final LogDataHelper dataHelper;
    /**
     * Params waiting to be handed to the handler thread; enqueue and closeQueue touch them on the
     * caller's thread.
     */
    protected List pendingLogs;
    /**
     * With a size of 1, every enqueue posts a task at once.
     */
    protected int batchSize = 1;

    VipLogDBQueue(Context context) {
        DatabaseUtils.deleteDatabase(context, LogDataHelper.DB);
        // Several queues share one recording thread, so their inserts run one after another.
        HandlerThread thread = obtainRecordThread();
        handler = new Handler(thread.getLooper());
        dataHelper = new LogDataHelper(context);
        this.context = context;
        pendingLogs = new ArrayList();
    }

    /**
     * Returns the table's total row count after the insert, not the number inserted. 0 means
     * nothing was written or an exception occurred, for example getOptionString rejecting one
     * param, which drops the whole list.
     */
    private long recordLogs(List logs) {
        long count = 0;
        if (logs != null && !logs.isEmpty()) {
            try {
                List entries = buildEntries(logs);
                if (entries != null && !entries.isEmpty()) {
                    count = dataHelper.recordBatch(entries);
                }
            } catch (Exception e) {
                AppLog.errorWithCause(VipLogDBQueue.class, "fail to create batch Object", e);
            }
        }

        return count;
    }

    @Override
    public long getCount() {
        return dataHelper.getCount();
    }

    // info: 1 = sending, 2 = send failed, 3 = sent successfully
    @Override
    public void markBatch(List entries, int info) {
        if (entries != null) {
            // Builds an SQL id list: ids 5 and 7 give ",5,7", then "5,7", then "(5,7)". An empty
            // list leaves the builder empty, and no SQL runs.
            StringBuilder builder = new StringBuilder();
            Iterator iterator = entries.iterator();
            while (iterator.hasNext()) {
                BatchLogEntry entry = (BatchLogEntry) iterator.next();
                builder.append(',').append(entry.id);
            }
            if (builder.length() >= 2) {
                builder.deleteCharAt(0);
                builder.insert(0, '(').append(')');
                switch (info) {
                    case 1:
                        dataHelper.markSendingStatus(builder.toString());
                        break;
                    case 2:
                        dataHelper.markSendingFailed(builder.toString());
                        break;
                    case 3:
                        dataHelper.clearUploadBatch(builder.toString());
                        break;
                    default:
                        break;
                }

            }
        }
    }

    @Override
    public List getBatch(int count) {
        return dataHelper.getBatch(count);
    }

    public int cleanOutdatedLogs() {
        return dataHelper.cleanOutdatedLogs();
    }

    /**
     * Turns every public field, inherited ones included, into name=value pairs joined by '&'.
     * Values pass through String.valueOf, so null becomes "null", then through URL encoding with
     * '+' turned into %20: fields a = "x y" and b = 3 give "a=x%20y&b=3".
     */
    private String serializeParams(Object object) throws UnsupportedEncodingException, IllegalAccessException, NoSuchFieldException {
        StringBuilder builder = new StringBuilder();
        Class clazz = object.getClass();
        Field[] fields = clazz.getFields();
        for (Field field : fields) {
            String name = field.getName();
            Field objFiled = clazz.getField(name);
            Object value = objFiled.get(object);
            builder.append(name);
            builder.append('=');
            builder.append(URLEncoder.encode(String.valueOf(value), "utf-8").replace("+", "%20"));
            builder.append('&');
        }

        // remove the last &
        int lastIndex = builder.length();
        if (lastIndex > 0) {
            lastIndex -= 1;
            if (builder.charAt(lastIndex) == '&') {
                builder.deleteCharAt(lastIndex);
            }
        }

        return builder.toString();
    }

    List buildEntries(List logs) throws UnsupportedEncodingException, IllegalAccessException, NoSuchFieldException {
        List entries = new ArrayList();
        Iterator iterator = logs.iterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            BatchLogEntry entry = new BatchLogEntry();
            entry.data = serializeParams(object);
            entry.extra = LogStatistics.getInstance().getOptionString(object);
            entries.add(entry);
        }
        return entries;
    }

    /**
     * Scans every live thread for a HandlerThread named "vip_record" and starts a new one only if
     * none exists. The LogConfig.class lock keeps two constructors from both starting one.
     */
    private HandlerThread obtainRecordThread() {
        HandlerThread thread = null;
        synchronized (LogConfig.class) {
            Map map = Thread.getAllStackTraces();
            Set set = map.keySet();
            Iterator iterator = set.iterator();


            while (iterator.hasNext()) {
                Thread candidate = (Thread) iterator.next();
                if ((candidate instanceof HandlerThread) && "vip_record".equals(candidate.getName())) {
                    thread = (HandlerThread) candidate;
                    break;
                }
            }
            if (thread == null) {
                thread = new HandlerThread("vip_record");
                thread.start();
            }

        }
        return thread;
    }

    public void enqueue(Object object) {
        // The list is cleared right after posting, which is why DeliverTask copies it in its
        // constructor. A param whose LBaseParam option has flag set posts at once, with flushNow
        // true.
        pendingLogs.add(object);

        boolean isSync = LogStatistics.getInstance().isOptionEnabled(object);
        if (pendingLogs.size() >= batchSize || isSync) {
            handler.post(this.new DeliverTask(pendingLogs, isSync));
            pendingLogs.clear();
        }
    }

    public void closeQueue() {
        // Writes what is still pending on the calling thread, forcing the counters out, then
        // closes the helper. Holding the dataHelper lock keeps a running DeliverTask from
        // interleaving with this.
        synchronized (dataHelper) {
            recordAndCount(pendingLogs, true);//退出的时候需要立即同步到磁盘

            pendingLogs.clear();
            dataHelper.close();
        }
    }

    private class DeliverTask implements Runnable {

        List entries;
        boolean flushNow;

        /**
         * A null list leaves entries null, which recordLogs treats as empty.
         */
        public DeliverTask(List logs, boolean isSync) {
            if (logs != null) {
                entries = new ArrayList(logs);
            }
            flushNow = isSync;
        }

        @Override
        public void run() {
            synchronized (dataHelper) {
                recordAndCount(entries, flushNow);
            }
        }
    }

    /**
     * Counting runs only when the table holds rows after the insert; flushNow makes LogStatistics
     * write its totals at once instead of waiting for 50.
     */
    private void recordAndCount(List logs, boolean flushNow) {
        long count = recordLogs(logs);
        if (count > 0) {
            LogStatistics.getInstance().countBatch(logs);
            LogStatistics.getInstance().flushPendingTimes(context, flushNow);
        }
    }

    /**
     * Owns the cache_batch table: id is autoincrement, times counts failed attempts, sending is 1
     * while an upload is in flight, extra holds option JSON and data holds the serialized params.
     * Each query method catches its own exceptions, logs them and returns a default.
     */
    static class LogDataHelper extends SQLiteOpenHelper {

        private final static int VERSION = 2;
        private final static int MAX_SIZE = 1000;
        private final static String DB = "log_batch";
        private final static String TAB = "cache_batch";
        private final static String ID = "id";
        private final static String TIMES = "times";
        private final static String SENDING = "sending";
        private final static String EXTRA = "extra";
        private final static String DATA = "data";

        public LogDataHelper(Context context) {
            super(context, DB, null, VERSION);
        }

        /**
         * Keeps the 1000 rows with the fewest failures, higher ids first on ties, and deletes
         * those ranked 1001 to 11000 in that order; rows ranked past 11000 stay. Returns 1 if the
         * statement ran and 0 on error.
         */
        public synchronized int cleanOutdatedLogs() {
            int result = 0;
            try {
                SQLiteDatabase db = this.getReadableDatabase();
                StringBuilder builder = new StringBuilder();
                builder.append("DELETE FROM ").append(TAB);
                builder.append(" WHERE ").append(ID).append(" IN ");
                builder.append("(SELECT ").append(ID).append(" FROM ").append(TAB);
                builder.append(" ORDER BY ").append(TIMES).append(" ASC,").append(ID);
                builder.append(" DESC").append(" LIMIT ").append(MAX_SIZE);
                builder.append(",").append(10000).append(')');

                db.execSQL(builder.toString());
                result = 1;
            } catch (Exception e) {
                AppLog.error(VipLogDBQueue.class, "failed to clean log db.");
            }
            return result;
        }

        /**
         * batch must be a parenthesized id list as built by markBatch.
         */
        public synchronized void clearUploadBatch(String batch) {
            try {
                SQLiteDatabase db = this.getReadableDatabase();
                StringBuilder builder = new StringBuilder();
                builder.append("DELETE FROM ").append(TAB).append(" WHERE ");
                builder.append(ID).append(" IN ").append(batch);
                db.execSQL(builder.toString());
            } catch (Exception e) {
                AppLog.error(VipLogDBQueue.class, "fail to delete logs, ids: " + batch);
            }

        }

        @Override
        public synchronized void close() {
            super.close();
        }

        /**
         * No ORDER BY is given, and count becomes the LIMIT. On error or with no rows the result
         * is an empty list, never null.
         */
        public synchronized List<BatchLogEntry> getBatch(int count) {
            Cursor cursor = null;
            List<BatchLogEntry> list = new ArrayList<BatchLogEntry>(10);
            try {
                SQLiteDatabase db = this.getReadableDatabase();
                cursor = db.query(TAB, new String[]{ID, DATA, EXTRA, TIMES, SENDING},
                        null, null, null, null, null, String.valueOf(count));
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        BatchLogEntry entry = new BatchLogEntry();
                        entry.id = cursor.getLong(cursor.getColumnIndex(ID));
                        entry.data = cursor.getString(cursor.getColumnIndex(DATA));
                        entry.extra = cursor.getString(cursor.getColumnIndex(EXTRA));
                        entry.times = cursor.getInt(cursor.getColumnIndex(TIMES));
                        entry.sending = cursor.getInt(cursor.getColumnIndex(SENDING));
                        list.add(entry);
                    }
                }
            } catch (Exception e) {
                AppLog.error(VipLogDBQueue.class, "fail to get batch logs, ids: ");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return list;
        }

        public synchronized long getCount() {
            long count = 0;
            try {
                SQLiteDatabase db = this.getReadableDatabase();
                SQLiteStatement statement = db.compileStatement("SELECT COUNT(*) FROM " + TAB);
                count = statement.simpleQueryForLong();
                statement.close();
            } catch (Exception e) {
                AppLog.error(VipLogDBQueue.class, "fail to get log count");
            }

            return count;
        }

        /**
         * In one transaction: raise times and clear sending, copy the rows so they get new
         * autoincrement ids above all existing ones, then delete the originals. Failed rows thus
         * move behind newer ones in id order. If any step throws, the transaction is never marked
         * successful, so endTransaction rolls all three back.
         */
        public synchronized void markSendingFailed(String batch) {
            SQLiteDatabase db = null;
            try {
                db = this.getReadableDatabase();
                db.beginTransaction();
                db.execSQL("UPDATE " + TAB + " SET " + TIMES + "=" + TIMES + "+1," + SENDING + "=0 WHERE " + ID + " IN " + batch);
                db.execSQL("INSERT INTO " + TAB + " (" + TIMES + ",data,extra)" + " SELECT " + TIMES + ",data,extra FROM " + TAB + " WHERE " + ID + " IN " + batch);
                db.execSQL("DELETE FROM " + TAB + " WHERE " + ID + " IN " + batch);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                AppLog.error(VipLogDBQueue.class, "fail to mark sending failed, ids: " + batch);
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        }

        public synchronized void markSendingStatus(String batch) {
            try {
                SQLiteDatabase db = this.getReadableDatabase();
                db.execSQL("UPDATE " + TAB + " SET " + SENDING + "=1" + " WHERE " + ID + " IN " + batch);
            } catch (Exception e) {
                AppLog.error(VipLogDBQueue.class, "fail to mark sending status, ids: " + batch);
            }
        }

        //创建了cache_batch数据表
        @Override
        public void onCreate(SQLiteDatabase db) {
            StringBuilder builder = new StringBuilder();
            builder.append("create table if not exists ").append(TAB).append(" (");
            builder.append(ID).append(" integer primary key autoincrement, ");
            builder.append(TIMES).append(" integer default 0, ");
            builder.append(SENDING).append(" integer default 0, ");
            builder.append(EXTRA).append(" text, ");
            builder.append(DATA).append(" text);");
            db.execSQL(builder.toString());
        }

        /**
         * Any version change drops the table, discarding stored logs, and recreates the same
         * schema as onCreate.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("drop table if exists " + TAB);
            StringBuilder builder = new StringBuilder();
            builder.append("create table if not exists ").append(TAB).append(" (");
            builder.append(ID).append(" integer primary key autoincrement, ");
            builder.append(TIMES).append(" integer default 0, ");
            builder.append(SENDING).append(" integer default 0, ");
            builder.append(EXTRA).append(" text, ");
            builder.append(DATA).append(" text);");
            db.execSQL(builder.toString());
        }

        /**
         * Null data or extra is stored as an empty string. Inserts run one at a time without a
         * transaction, and the return is the table size afterwards: 3 inserts into a table of 10
         * return 13.
         */
        public synchronized long recordBatch(List<BatchLogEntry> logs) {
            long count = 0;

            if (logs != null && !logs.isEmpty()) {
                try {
                    SQLiteDatabase db = this.getReadableDatabase();
                    Iterator<BatchLogEntry> iterator = logs.iterator();

                    while (iterator.hasNext()) {
                        BatchLogEntry entry = iterator.next();
                        ContentValues values = new ContentValues();

                        String data = entry.data;
                        if (data == null) {
                            data = "";
                        }

                        values.put(DATA, data);

                        String extra = entry.extra;
                        if (extra == null) {
                            extra = "";
                        }

                        values.put(EXTRA, extra);

                        db.insert(TAB, null, values);
                    }

                    SQLiteStatement statement = db.compileStatement("SELECT COUNT(*) FROM " + TAB);
                    count = statement.simpleQueryForLong();
                    statement.close();
                } catch (Exception e) {
                    AppLog.error(BatchLogScheduler.class, "failed to insert logs");
                }
            }
            return count;
        }
    }
}
