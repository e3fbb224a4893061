/*
 * Stores statistics events in a local database on a background looper and uploads them one at a
 * time or in batches through an upload adapter. saveLog posts serialization and insertion to the
 * handler thread, so callers do not wait on the database. uploadTop and bulkUpload read from the
 * database and send the entries. They then delete what succeeded or raise retry counts, deleting
 * entries at ten failures. A batch is sent once pendingLogs holds at least twelve entries, or ten
 * minutes after the first call that had to wait.
 */
package com.synerel.sdk.statistics.db;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.synerel.sdk.statistics.AqueryUploaderImp;
import com.synerel.sdk.statistics.Uploader;
import com.synerel.sdk.statistics.param.CpBaseParam;

import app.gson.HandlerUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class DbDataStrategy implements LogStrategy {

    /**
     * Batch being assembled by bulkUpload; it is cleared after every send attempt, whether it
     * succeeds or fails.
     */
    private final List<LogEntry> pendingLogs = Collections.synchronizedList(new ArrayList<LogEntry>());

    private Uploader.UploadAdapter<LogEntry, String> uploader;

    private final Handler handler;

    private HandlerThread recordThread;

    private LogDataHelper dataHelper;

    /**
     * Wall-clock start of the current batch wait in ms, or -1 when no wait is running; volatile so
     * other threads see resets.
     */
    private volatile long lastBulkTime = -1;

    /**
     * Uses the default uploader, which talks to the statistics URLs.
     */
    public DbDataStrategy(Context context) {
        this(context, new AqueryUploaderImp(context));
    }

    public DbDataStrategy(Context context, Uploader.UploadAdapter<LogEntry, String> uploader) {
        this.uploader = uploader;
        recordThread = this.getRecordThread();
        // Work posted to this handler runs on the shared record thread, so inserts run one after
        // another with anything else posted through getHandler.
        handler = HandlerUtils.createHandler(recordThread.getLooper(), true);
        dataHelper = new LogDataHelper(context);
    }

    /**
     * Serializes every public field except those both static and final as key=value pairs joined
     * by &, with values UTF-8 encoded and spaces as %20. A null field becomes the text null, and a
     * field that fails to read is logged and skipped. Order follows getFields, which is
     * unspecified. Example: a=1 and b="x y" give a=1&b=x%20y.
     */
    private String toUrlParams(Object obj) {
        StringBuilder builder = new StringBuilder();
        Class<?> clz = obj.getClass();
        Field[] fields = clz.getFields();
        boolean first = true;
        for (Field f : fields) {
            try {
                int modifiers = f.getModifiers();
                if (!Modifier.isStatic(modifiers) || !Modifier.isFinal(modifiers)) {
                    String key = f.getName();
                    Object value = clz.getField(key).get(obj);
                    if (first) {
                        first = false;
                    } else {
                        builder.append('&');
                    }
                    builder.append(key).append('=');
                    builder.append(URLEncoder.encode(String.valueOf(value), "utf-8").replace("+", "%20"));
                }
            } catch (Exception e) {
                Log.e(DbDataStrategy.class.getSimpleName(), "createLogUrlParam", e);
            }
        }
        return builder.toString();
    }

    /**
     * Uses the same field selection as toUrlParams but builds a JSON object. Null fields are left
     * out, and Integer, String and Long values keep their JSON types.
     */
    private String toJson(Object obj) {
        JSONObject json = new JSONObject();
        Class<?> clz = obj.getClass();
        Field[] fields = clz.getFields();
        for (Field f : fields) {
            try {
                int modifiers = f.getModifiers();
                if (!Modifier.isStatic(modifiers) || !Modifier.isFinal(modifiers)) {
                    String key = f.getName();
                    Object value = clz.getField(key).get(obj);
                    if (value != null) {
                        if (value instanceof Integer) {
                            json.put(key, Integer.parseInt(value.toString()));
                        } else if (value instanceof String) {
                            json.put(key, (String) value);
                        } else if (value instanceof Long) {
                            json.put(key, Long.parseLong(value.toString()));
                        } else {
                            json.put(key, value);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(DbDataStrategy.class.getSimpleName(), "getLogJson", e);
            }
        }
        return json.toString();
    }

    /**
     * Reuses a live HandlerThread with this name if one exists in the process, so several
     * instances share one looper; otherwise it starts a new one.
     */
    private HandlerThread getRecordThread() {
        Set<Thread> threads = Thread.getAllStackTraces().keySet();
        HandlerThread recordThread = null;
        for (Thread t : threads) {
            if (t instanceof HandlerThread && "vip_statistics_record".equals(t.getName())) {
                recordThread = (HandlerThread) t;
                break;
            }
        }
        if (recordThread == null) {
            recordThread = new HandlerThread("vip_statistics_record");
            recordThread.start();
        }
        return recordThread;
    }

    @Override
    public void saveLog(final CpBaseParam event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DbDataStrategy.this.insertLog(event);
            }
        });
    }

    /**
     * Locks on dataHelper. Option 0 selects the URL-parameter form, otherwise JSON, and the option
     * is stored with the row. If an exception occurs, the event is left unsaved.
     */
    private void insertLog(CpBaseParam event) {
        synchronized (dataHelper) {
            try {
                String param;
                if (event.hasOption(0)) {
                    param = this.toUrlParams(event);
                } else {
                    param = this.toJson(event);
                }
                dataHelper.insert(param, event.getOption());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs on the caller's thread. A failed uploadOne leaves response null, so parseResult still
     * runs and stores fail in extra.
     */
    @Override
    public void uploadTop() {
        LogEntry entry = dataHelper.getTop();
        if (entry != null && entry.data != null) {
            String response = null;
            boolean success = false;
            try {
                response = uploader.uploadOne(entry);
                success = uploader.isSuccess(response);
            } catch (Exception e) {
            }
            try {
                entry.extra = uploader.parseResult(response);
            } catch (Exception e) {
            }
            // An entry is deleted after a success or on its tenth failure. Otherwise its new retry
            // count and result are saved. Example: times 9 becomes 10 and the entry is
            // deleted.
            if (success || ++entry.times >= 10) {
                dataHelper.delete(entry.id);
            } else {
                dataHelper.update(entry);
            }
        }
    }

    // Returns 0 when nothing is pending, 1 while waiting for more logs, 2 on success and 3 on failure.
    @Override
    public int bulkUpload() {
        // Tops up from the database whenever fewer than twelve entries are pending.
        if(pendingLogs.size() < 12) {
            List<LogEntry> dataCache = dataHelper.getTopN(12);
            if(dataCache != null && !dataCache.isEmpty()) {
                pendingLogs.addAll(dataCache);
            }
        }

        // Example: 5 pending with no wait running start the clock and return 1; 5 pending ten
        // minutes later fall through and are sent; 12 or more are sent at once.
        if (pendingLogs.size() == 0) {
            lastBulkTime = -1;
            return 0;
        } else if (pendingLogs.size() < 12) {
            long currentTime = System.currentTimeMillis();
            if (lastBulkTime == -1) {
                lastBulkTime = currentTime;
                return 1;
            } else if (currentTime - lastBulkTime < 10 * 60 * 1000) {
                return 1;
            }
        }
        try {
            // Cleared before sending, so the next partial batch starts a fresh ten-minute wait.
            lastBulkTime = -1;
            String response = null;
            boolean success = false;
            try {
                response = uploader.uploadBulk(pendingLogs);
                success = uploader.isSuccess(response);
            } catch (Exception e) {
            }
            try {
                uploader.parseResult(response);
            } catch (Exception e) {
            }

            // On failure each entry's retry count rises by one; those reaching ten are deleted and
            // the rest updated. Example: times 9 and 3 become 10 (deleted) and 4 (kept).
            if (success) {
                dataHelper.bulkDelete(pendingLogs);
                return 2;
            } else {
                List<LogEntry> deleteArray = new ArrayList<LogEntry>();
                List<LogEntry> updateArray = new ArrayList<LogEntry>();
                for (LogEntry entry : pendingLogs) {
                    entry.times++;
                    if (entry.times >= 10) {
                        deleteArray.add(entry);
                    } else {
                        updateArray.add(entry);
                    }
                }
                if (!deleteArray.isEmpty()) {
                    dataHelper.bulkDelete(deleteArray);
                }
                if (!updateArray.isEmpty()) {
                    dataHelper.bulkUpdate(updateArray);
                }
            }
            return 3;
        } catch (Exception e) {
            Log.e(DbDataStrategy.class.getSimpleName(), "bulkUpload", e);
        } finally {
            pendingLogs.clear();
        }
        // Reached only when a database call throws; the batch is still cleared by the finally
        // block.
        return 3;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * True only when both the database and the in-memory batch are empty.
     */
    @Override
    public boolean empty() {
        return dataHelper.isEmpty() && pendingLogs.isEmpty();
    }
}
