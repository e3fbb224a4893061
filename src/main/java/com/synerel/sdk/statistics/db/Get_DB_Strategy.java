package com.synerel.sdk.statistics.db;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.synerel.sdk.statistics.Statistics;

/**
 * Keeps the records in the log database (as JSON text) and sends the oldest one at a time
 * through Statistics.AqueryGet. A record is removed once sent, or after too many failures;
 * otherwise its failure count and last result are stored for the next try.
 */
public class Get_DB_Strategy implements DataStrategyImpl {

    private static final String TAG = "Get_DB_Strategy";

    /** A record is dropped after this many failed sends. */
    private static final int MAX_TIMES = Statistics.REPEAT_UPLOAD;

    private final LogDataHelper dataHelper;
    private final Statistics.IUploader uploader;
    private final Gson gson = new Gson();

    public Get_DB_Strategy(Context context) {
        this.dataHelper = new LogDataHelper(context);
        this.uploader = new Statistics.AqueryGet(context);
    }

    /** What the uploader sends: the record's JSON text and its last result. */
    public static class LogDatas {
        public final String data;
        public final String extra;

        public LogDatas(String data, String extra) {
            this.data = data;
            this.extra = extra;
        }
    }

    @Override
    public void cache(Object record) {
        if (record == null) {
            return;
        }
        String data = record instanceof String ? (String) record : gson.toJson(record);
        dataHelper.insert(data, 0);
    }

    @Override
    public void send() {
        LogEntry entry = dataHelper.getTop();
        if (entry == null || entry.data == null) {
            return;
        }
        Object response = null;
        boolean success = false;
        try {
            response = uploader.upload(new LogDatas(entry.data, entry.extra));
            success = uploader.status(response);
        } catch (Exception e) {
            Log.w(TAG, "send", e);
        }
        if (success || ++entry.times >= MAX_TIMES) {
            dataHelper.delete(entry.id);
        } else {
            try {
                entry.extra = uploader.extra(response);
            } catch (Exception e) {
                Log.w(TAG, "extra", e);
            }
            dataHelper.update(entry);
        }
    }

    @Override
    public boolean empty() {
        return dataHelper.isEmpty();
    }

    @Override
    public void save() {
        dataHelper.close();
    }
}
