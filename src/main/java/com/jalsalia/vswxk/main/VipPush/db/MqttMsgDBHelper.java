/*
 * Keeps MQTT push messages in a local SQLite database with two tables: a message table holding
 * full payloads, and an exposure table recording which message ids have been shown. Callers insert
 * with insertMessage or insertExpose, check for duplicates with hasMessage or hasExposed, and read
 * back with getLatestMessage, which returns the newest MAX_SIZE rows of one bizType.
 * cleanTimeOutData and removeAllMessage read rows before deleting them, so callers receive what
 * was removed. Expiry compares stored expireTime values directly against
 * SignedParams.getElapsedTime(). Each data method catches its own exceptions, logs them and
 * returns a default (0, false or a partial list).
 */
package com.jalsalia.vswxk.main.VipPush.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.JsonObject;
import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.commons.utils.NumberUtils;
import com.jalsalia.vswxk.main.VipPush.model.PubOneMessage;

import java.util.ArrayList;
import java.util.List;

public class MqttMsgDBHelper extends SQLiteOpenHelper {
    private static final String DB = "mqtt_msg_db";
    private static final String TAB = "msg_history";
    private static final String EXPOSE_TAB = "expose_history";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that already hold an
     * older database file.
     */
    private static final int VERSION = 2;
    /**
     * Per-bizType cap: getLatestMessage returns this many newest rows, and cleanTimeOutData prunes
     * the rows ranked after them, up to ten times this count per call.
     */
    public static final int MAX_SIZE = 5;
    /**
     * cleanTimeOutExposeData trims the exposure table to one below this count before each
     * insertExpose, so the table holds at most 200 rows right after an insert.
     */
    public static final int MAX_EXPOSE_SIZE = 200;
    private static final String ID = "id";
    private static final String MSGID = "msgId";
    private static final String BIZTYPE = "bizType";
    private static final String BIZDATA = "bizData";
    private static final String TRACEID = "traceId";
    private static final String CREATE_TIME = "createTime";
    private static final String EXPIRE_TIME = "expireTime";
    /**
     * insertMessage stores localReceiveTime in this column, and the readers map it back to the
     * same field.
     */
    private static final String EXTRA1 = "extra1";
    private static final String EXTRA2 = "extra2";
    private static final String EXTRA3 = "extra3";

    public MqttMsgDBHelper(Context context) {
        // A null cursor factory selects the default cursors. The file is opened lazily on the
        // first getReadableDatabase call, which is when onCreate or onUpgrade runs.
        super(context, DB, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrement id becomes PubOneMessage.localPubId when read back, and removeMessage
        // deletes by it. Both time columns default to 0 when no value is given.
        String createTable = "create table if not exists " + TAB + " (" +
                ID + " integer primary key autoincrement, " +
                MSGID + " text, " +
                BIZTYPE + " text, " +
                TRACEID + " text, " +
                BIZDATA + " text, " +
                CREATE_TIME + " integer default 0," +
                EXPIRE_TIME + " integer default 0, " +
                EXTRA1 + " text, " +
                EXTRA2 + " text, " +
                EXTRA3 + " text);";
        db.execSQL(createTable);
        // The exposure table has the same columns as the message table except bizData, because
        // only the fact of display is recorded.
        String createExposeTable = "create table if not exists " + EXPOSE_TAB + " (" +
                ID + " integer primary key autoincrement, " +
                MSGID + " text, " +
                BIZTYPE + " text, " +
                TRACEID + " text, " +
                CREATE_TIME + " integer default 0," +
                EXPIRE_TIME + " integer default 0, " +
                EXTRA1 + " text, " +
                EXTRA2 + " text, " +
                EXTRA3 + " text);";
        db.execSQL(createExposeTable);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // With VERSION at 2, SQLiteOpenHelper passes 2 here, so this branch is taken. It drops
        // exposure history and recreates the table, and message rows survive the upgrade.
        if (newVersion >= 2) {
            String dropExposeTable = "drop table if exists " + EXPOSE_TAB;
            db.execSQL(dropExposeTable);
            String createExposeTable = "create table if not exists " + EXPOSE_TAB + " (" +
                    ID + " integer primary key autoincrement, " +
                    MSGID + " text, " +
                    BIZTYPE + " text, " +
                    TRACEID + " text, " +
                    CREATE_TIME + " integer default 0," +
                    EXPIRE_TIME + " integer default 0, " +
                    EXTRA1 + " text, " +
                    EXTRA2 + " text, " +
                    EXTRA3 + " text);";
            db.execSQL(createExposeTable);
        } else {
            // This branch rebuilds only the message table and discards its rows. The exposure
            // table is left untouched.
            String clearTable = "drop table if exists " + TAB;
            db.execSQL(clearTable);
            String createTable = "create table if not exists " + TAB + " (" +
                    ID + " integer primary key autoincrement, " +
                    MSGID + " text, " +
                    BIZTYPE + " text, " +
                    TRACEID + " text, " +
                    BIZDATA + " text, " +
                    CREATE_TIME + " integer default 0," +
                    EXPIRE_TIME + " integer default 0, " +
                    EXTRA1 + " text, " +
                    EXTRA2 + " text, " +
                    EXTRA3 + " text);";
            db.execSQL(createTable);
        }
    }

    /**
     * Records that a message was shown. It returns the new row id, or 0 for null input or an
     * exception. SQLiteDatabase.insert itself returns -1 when the row is rejected. Null string
     * fields are stored as empty strings.
     */
    public synchronized long insertExpose(PubOneMessage pub) {
        if (null == pub) {
            return 0;
        }
        // Pruning runs first, under this method's lock, so the size trim counts the table without
        // the row about to be added.
        cleanTimeOutExposeData();
        long result = 0L;
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put(MSGID, null == pub.msgId ? "" : pub.msgId);
            values.put(BIZTYPE, null == pub.bizType ? "" : pub.bizType);
            values.put(TRACEID, null == pub.traceId ? "" : pub.traceId);
            // The times arrive as strings and are stored as integers, so the expireTime
            // comparisons in the cleanup methods work numerically.
            values.put(CREATE_TIME, NumberUtils.parseLong(pub.createTime));
            values.put(EXPIRE_TIME, NumberUtils.parseLong(pub.expireTime));
            result = db.insert(EXPOSE_TAB, null, values);
        } catch (Exception e) {
            AppLog.errorWithThrowable(MqttMsgDBHelper.class, e);
        } finally {
            if (null != db) {
                try {
                    // The connection is closed after each insert. The next getReadableDatabase
                    // call on this helper opens it again.
                    db.close();
                } catch (Exception e) {
                    AppLog.errorWithThrowable(MqttMsgDBHelper.class, e);
                }
            }
        }
        return result;
    }

    /**
     * Stores a full message, including bizData and the local receive time. It applies no expiry or
     * size pruning; cleanTimeOutData handles that for this table. It returns the row id, or 0 on
     * null input or an exception.
     */
    public synchronized long insertMessage(PubOneMessage pub) {
        if (null == pub) {
            return 0;
        }
        long result = 0L;
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put(MSGID, null == pub.msgId ? "" : pub.msgId);
            values.put(BIZTYPE, null == pub.bizType ? "" : pub.bizType);
            values.put(TRACEID, null == pub.traceId ? "" : pub.traceId);
            values.put(BIZDATA, null == pub.bizData ? "" : pub.bizData);
            values.put(CREATE_TIME, NumberUtils.parseLong(pub.createTime));
            values.put(EXPIRE_TIME, NumberUtils.parseLong(pub.expireTime));
            values.put(EXTRA1, pub.localReceiveTime);
            result = db.insert(TAB, null, values);
        } catch (Exception e) {
            AppLog.errorWithThrowable(MqttMsgDBHelper.class, e);
            // pub is known to be non-null here because of the early return, so its msgId can go
            // into the error event.
            JsonObject paramsObj = new JsonObject();
            paramsObj.addProperty("type", "insert_msg");
            paramsObj.addProperty("msgId", pub.msgId);
            EventTracker.logActivityWithParam("active_te_message_error_db", paramsObj);
        } finally {
            if (null != db) {
                try {
                    db.close();
                } catch (Exception e) {
                    AppLog.errorWithThrowable(MqttMsgDBHelper.class, e);
                }
            }
        }
        return result;
    }

    /**
     * Deletes by local row id (localPubId, filled in by the query methods), not by msgId. It
     * returns true once the statement runs, even when no row matched. A negative id is rejected
     * without touching the database.
     */
    public synchronized boolean removeMessage(PubOneMessage pub) {
        try {
            if (pub == null || pub.localPubId < 0) {
                return false;
            }
            SQLiteDatabase db = getReadableDatabase();
            String sql = "DELETE FROM " + TAB + " WHERE " + ID + " = " + pub.localPubId;
            db.execSQL(sql);
            return true;
        } catch (Exception e) {
            AppLog.errorWithThrowable(MqttMsgDBHelper.class, e);
            JsonObject paramsObj = new JsonObject();
            paramsObj.addProperty("type", "remove_msg_by_msgid");
            paramsObj.addProperty("msgId", pub.msgId);
            EventTracker.logActivityWithParam("active_te_message_error_db", paramsObj);
        }
        return false;
    }

    /**
     * Reports whether any stored message has this msgId. Concatenating with "" turns a null msgId
     * into the text "null" instead of throwing. A query failure yields false, which callers cannot
     * tell apart from "not stored".
     */
    public synchronized boolean hasMessage(String msgId) {
        boolean result = false;
        Cursor c = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            c = db.query(TAB,
                    new String[]{ID},
                    "" + MSGID + "=?",
                    new String[]{"" + msgId},
                    null, null, null);
            if (c != null && c.getCount() > 0) {
                result = true;
            }
        } catch (Exception e) {
            AppLog.errorWithThrowable(MqttMsgDBHelper.class, e);
            JsonObject paramsObj = new JsonObject();
            paramsObj.addProperty("type", "select_msg_by_msgid");
            paramsObj.addProperty("msgId", msgId);
            EventTracker.logActivityWithParam("active_te_message_error_db", paramsObj);
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    AppLog.errorWithThrowable(MqttMsgDBHelper.class, e);
                }
            }
        }
        return result;
    }

    /**
     * Works like hasMessage but on the exposure table. Failures are only logged here, with no
     * tracker event.
     */
    public synchronized boolean hasExposed(String msgId) {
        boolean result = false;
        Cursor c = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            c = db.query(EXPOSE_TAB,
                    new String[]{ID},
                    "" + MSGID + "=?",
                    new String[]{"" + msgId},
                    null, null, null);
            if (c != null && c.getCount() > 0) {
                result = true;
            }
        } catch (Exception e) {
            AppLog.errorWithThrowable(MqttMsgDBHelper.class, e);
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    AppLog.errorWithThrowable(MqttMsgDBHelper.class, e);
                }
            }
        }
        return result;
    }

    /**
     * Runs four independent steps, each with its own try. It reads expired rows of every bizType,
     * deletes them, reads this bizType's overflow rows beyond the newest MAX_SIZE, and deletes
     * those. The returned list holds both groups in that order. A failed read does not stop the
     * matching delete, so rows can be removed without being returned.
     */
    @SuppressLint("Range")
    public synchronized List<PubOneMessage> cleanTimeOutData(String bizType) {
        List<PubOneMessage> data = new ArrayList<>();
        Cursor c = null;
        // The cutoff is taken once, so the expired-row read and the expired-row delete use the
        // same boundary. A row cannot expire between them and be deleted without being returned.
        String now = "" + SignedParams.getElapsedTime();
        try {
            SQLiteDatabase db = getReadableDatabase();
            c = db.query(TAB,
                    new String[]{ID, MSGID, BIZTYPE, TRACEID, BIZDATA, CREATE_TIME, EXPIRE_TIME, EXTRA1, EXTRA2, EXTRA3},
                    "" + EXPIRE_TIME + "<?", new String[]{now}, null, null, null);
            // getCount guards against an empty result, and moveToNext advances one row per pass
            // until the cursor is exhausted.
            while (null != c && c.getCount() > 0 && c.moveToNext()) {
                PubOneMessage pub = new PubOneMessage();
                pub.localPubId = c.getLong(c.getColumnIndex(ID));
                pub.msgId = c.getString(c.getColumnIndex(MSGID));
                pub.bizType = c.getString(c.getColumnIndex(BIZTYPE));
                pub.traceId = c.getString(c.getColumnIndex(TRACEID));
                pub.bizData = c.getString(c.getColumnIndex(BIZDATA));
                // Stored integer times are turned back into the string form PubOneMessage uses. A
                // stored 0 becomes "0".
                pub.createTime = c.getLong(c.getColumnIndex(CREATE_TIME)) + "";
                pub.expireTime = c.getLong(c.getColumnIndex(EXPIRE_TIME)) + "";
                pub.localReceiveTime = c.getString(c.getColumnIndex(EXTRA1));
                parseBizData(bizType, pub);
                data.add(pub);
            }
        } catch (Exception e) {
            AppLog.errorWithThrowable(MqttMsgDBHelper.class, e);
            JsonObject paramsObj = new JsonObject();
            paramsObj.addProperty("type", "query_msg_expire");
            EventTracker.logActivityWithParam("active_te_message_error_db", paramsObj);
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    AppLog.errorWithThrowable(MqttMsgDBHelper.class, e);
                }
            }
        }

        try {
            SQLiteDatabase db = getReadableDatabase();
            String deleteTimeOutData = "DELETE FROM " + TAB + " WHERE " + EXPIRE_TIME + " < " + now;
            db.execSQL(deleteTimeOutData);
        } catch (Exception e) {
            JsonObject paramsObj = new JsonObject();
            paramsObj.addProperty("type", "delete_msg_expire");
            EventTracker.logActivityWithParam("active_te_message_error_db", paramsObj);
            AppLog.errorWithThrowable(MqttMsgDBHelper.class, e);
        }

        try {
            SQLiteDatabase db = getReadableDatabase();
            // LIMIT "5,50" skips the 5 newest rows, ordered by createTime and then id descending,
            // and takes the next 50. For example, 60 rows of this type give back ranks 6 to 55,
            // while ranks 56 to 60 stay until a later call.
            c = db.query(TAB,
                    new String[]{ID, MSGID, BIZTYPE, TRACEID, BIZDATA, CREATE_TIME, EXPIRE_TIME, EXTRA1, EXTRA2, EXTRA3},
                    "" + BIZTYPE + "=?", new String[]{bizType}, null, null, CREATE_TIME + " DESC," + ID + " DESC", "" + MAX_SIZE + "," + (10 * MAX_SIZE));
            while (null != c && c.getCount() > 0 && c.moveToNext()) {
                PubOneMessage pub = new PubOneMessage();
                pub.localPubId = c.getLong(c.getColumnIndex(ID));
                pub.msgId = c.getString(c.getColumnIndex(MSGID));
                pub.bizType = c.getString(c.getColumnIndex(BIZTYPE));
                pub.traceId = c.getString(c.getColumnIndex(TRACEID));
                pub.bizData = c.getString(c.getColumnIndex(BIZDATA));
                pub.createTime = c.getLong(c.getColumnIndex(CREATE_TIME)) + "";
                pub.expireTime = c.getLong(c.getColumnIndex(EXPIRE_TIME)) + "";
                pub.localReceiveTime = c.getString(c.getColumnIndex(EXTRA1));
                parseBizData(bizType, pub);
                data.add(pub);
            }
        } catch (Exception e) {
            JsonObject paramsObj = new JsonObject();
            paramsObj.addProperty("type", "query_more_5_expire");
            EventTracker.logActivityWithParam("active_te_message_error_db", paramsObj);
            AppLog.errorWithThrowable(MqttMsgDBHelper.class, e);
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    AppLog.errorWithThrowable(MqttMsgDBHelper.class, e);
                }
            }
        }

        try {
            SQLiteDatabase db = getReadableDatabase();
            // This uses the same ordering and the same LIMIT offset and count as the query above,
            // so it deletes exactly the rows just returned. insertMessage is synchronized on the
            // same object, so no row can slip in between.
            String deleteTimeOutData = "DELETE FROM " + TAB + " WHERE " + ID + " IN (SELECT " + ID + " FROM " + TAB + " WHERE " + BIZTYPE + "=? ORDER BY " + CREATE_TIME + " DESC," + ID + " DESC  LIMIT " + MAX_SIZE + "," + (10 * MAX_SIZE) + ")";
            db.execSQL(deleteTimeOutData, new Object[]{bizType});
        } catch (Exception e) {
            JsonObject paramsObj = new JsonObject();
            paramsObj.addProperty("type", "delete_more_5_expire");
            EventTracker.logActivityWithParam("active_te_message_error_db", paramsObj);
            AppLog.errorWithThrowable(MqttMsgDBHelper.class, e);
        }

        return data;
    }

    /**
     * Prunes the exposure table in two passes: first rows whose expireTime is below the current
     * elapsed time, then rows beyond the newest MAX_EXPOSE_SIZE - 1 by id.
     */
    public void cleanTimeOutExposeData() {
        try {
            SQLiteDatabase db = getReadableDatabase();
            String deleteTimeOutData = "DELETE FROM " + EXPOSE_TAB + " WHERE " + EXPIRE_TIME + " < " + SignedParams.getElapsedTime();
            db.execSQL(deleteTimeOutData);
        } catch (Exception e) {
            AppLog.errorWithThrowable(MqttMsgDBHelper.class, e);
        }
        try {
            SQLiteDatabase db = getReadableDatabase();
            // The offset is 199 and the count is 300, so the 199 highest ids are kept and up to
            // 300 older rows go. For example, 250 rows lose the 51 lowest ids, leaving 199, and
            // the following insert brings the table to 200.
            String deleteSizeOutData = "DELETE FROM " + EXPOSE_TAB + " WHERE " + ID + " IN (SELECT " + ID + " FROM " + EXPOSE_TAB + " ORDER BY " + ID + " DESC  LIMIT " + (MAX_EXPOSE_SIZE - 1) + ",300)";
            db.execSQL(deleteSizeOutData);
        } catch (Exception e) {
            AppLog.errorWithThrowable(MqttMsgDBHelper.class, e);
        }
    }

    /**
     * Returns every stored message, then empties both tables. Exposure rows are deleted but not
     * returned, and parseBizData is not applied to these rows. The deletes still run if the read
     * fails.
     */
    @SuppressLint("Range")
    public synchronized List<PubOneMessage> removeAllMessage() {
        List<PubOneMessage> data = new ArrayList<>();
        Cursor c = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            c = db.query(TAB,
                    new String[]{ID, MSGID, BIZTYPE, TRACEID, BIZDATA, CREATE_TIME, EXPIRE_TIME, EXTRA1},
                    null, null, null, null, null);
            while (null != c && c.getCount() > 0 && c.moveToNext()) {
                PubOneMessage pub = new PubOneMessage();
                pub.localPubId = c.getLong(c.getColumnIndex(ID));
                pub.msgId = c.getString(c.getColumnIndex(MSGID));
                pub.bizType = c.getString(c.getColumnIndex(BIZTYPE));
                pub.traceId = c.getString(c.getColumnIndex(TRACEID));
                pub.bizData = c.getString(c.getColumnIndex(BIZDATA));
                pub.createTime = c.getLong(c.getColumnIndex(CREATE_TIME)) + "";
                pub.expireTime = c.getLong(c.getColumnIndex(EXPIRE_TIME)) + "";
                pub.localReceiveTime = c.getString(c.getColumnIndex(EXTRA1));
                data.add(pub);
            }
        } catch (Exception e) {
            AppLog.errorWithThrowable(MqttMsgDBHelper.class, e);
            JsonObject paramsObj = new JsonObject();
            paramsObj.addProperty("type", "query_msg_expire");
            EventTracker.logActivityWithParam("active_te_message_error_db", paramsObj);
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    AppLog.errorWithThrowable(MqttMsgDBHelper.class, e);
                }
            }
        }
        try {
            SQLiteDatabase db = getReadableDatabase();
            String deleteTimeOutData = "DELETE FROM " + TAB;
            db.execSQL(deleteTimeOutData);
        } catch (Exception e) {
            JsonObject paramsObj = new JsonObject();
            // The event type embeds the table name, so this failure is reported separately from
            // the query error above.
            paramsObj.addProperty("type", "clean table " + TAB);
            EventTracker.logActivityWithParam("active_te_message_error_db", paramsObj);
            AppLog.errorWithThrowable(MqttMsgDBHelper.class, e);
        }
        try {
            SQLiteDatabase db = getReadableDatabase();
            String deleteTimeOutData = "DELETE FROM " + EXPOSE_TAB;
            db.execSQL(deleteTimeOutData);
        } catch (Exception e) {
            AppLog.errorWithThrowable(MqttMsgDBHelper.class, e);
        }
        return data;
    }

    /**
     * Returns up to MAX_SIZE rows of bizType, newest createTime first, with ties broken by higher
     * id. Unlike cleanTimeOutData it deletes nothing, so repeated calls return the same rows until
     * new ones arrive or cleanup runs.
     */
    @SuppressLint("Range")
    public synchronized List<PubOneMessage> getLatestMessage(String bizType) {
        List<PubOneMessage> data = new ArrayList<>();
        Cursor c = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            c = db.query(TAB,
                    new String[]{ID, MSGID, BIZTYPE, TRACEID, BIZDATA, CREATE_TIME, EXPIRE_TIME, EXTRA1, EXTRA2, EXTRA3},
                    "" + BIZTYPE + "=?", new String[]{bizType}, null, null, CREATE_TIME + " DESC," + ID + " DESC", "" + MAX_SIZE);
            while (null != c && c.getCount() > 0 && c.moveToNext()) {
                PubOneMessage pub = new PubOneMessage();
                pub.localPubId = c.getLong(c.getColumnIndex(ID));
                pub.msgId = c.getString(c.getColumnIndex(MSGID));
                pub.bizType = c.getString(c.getColumnIndex(BIZTYPE));
                pub.traceId = c.getString(c.getColumnIndex(TRACEID));
                pub.bizData = c.getString(c.getColumnIndex(BIZDATA));
                pub.createTime = c.getLong(c.getColumnIndex(CREATE_TIME)) + "";
                pub.expireTime = c.getLong(c.getColumnIndex(EXPIRE_TIME)) + "";
                pub.localReceiveTime = c.getString(c.getColumnIndex(EXTRA1));
                parseBizData(bizType, pub);
                data.add(pub);
            }
        } catch (Exception e) {
            AppLog.errorWithThrowable(MqttMsgDBHelper.class, e);
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    AppLog.errorWithThrowable(MqttMsgDBHelper.class, e);
                }
            }
        }
        return data;
    }

    /**
     * Being synchronized, close waits for any synchronized method of this helper that is in
     * progress, so it cannot close the database in the middle of one.
     */
    @Override
    public synchronized void close() {
        super.close();
    }

    // Currently does no parsing.
    private void parseBizData(String bizType, PubOneMessage pub) {
    }
}
