/*
 * Compact console trace of logging activity. Each method returns at once unless
 * LogConfig.isNetworkAvailable() is true. logRecord turns one record into a single aligned line,
 * and logBatch parses each batch entry's "k=v&k=v" data and feeds it to logRecord. Exceptions are
 * swallowed, so tracing never breaks the caller.
 */
package com.synerel.sdk.logger;

import android.util.Log;

import com.synerel.sdk.logger.batch.BatchLogEntry;

import java.util.List;

import org.json.JSONObject;

/**
 * TeLogger 以Log形式打印精简的日志，方便跟踪。
 */
public abstract class TeLogger {

    //请求服务器失败
    public static void logRetry(int nextTime) {
        // Prints the failure count; at 5 or more it adds a second notice.
        boolean isValid = LogConfig.getInstance().isNetworkAvailable();
        if (!isValid) return;
        Log.i("te_log_msg", "失败" + nextTime + "次");
        if (nextTime >= 5) {
            Log.i("te_log_msg", "停发1分钟");
        }
    }

    //无网络
    public static void logOffline() {
        boolean isValid = LogConfig.getInstance().isNetworkAvailable();
        if (!isValid) return;
        Log.i("te_log_msg", "没联网");
    }

    //未达到发送时机
    public static void logSendTime(boolean startSend) {
        boolean isValid = LogConfig.getInstance().isNetworkAvailable();
        if (!isValid) return;
        // Prints only when sending has not started.
        if (!startSend) Log.i("te_log_msg", "发送时间还没到");
    }

    //打印一批日志
    public static void logBatch(List<BatchLogEntry> loggingEntryList) {
        boolean isValid = LogConfig.getInstance().isNetworkAvailable();
        if (!isValid) return;
        Log.v("te_log_log",
                "batch te_log_log----------------------------------------------------------------------------------------------------------------------------------------");
        try {
            // A null list throws inside the try, and the closing banner is still printed.
            for (BatchLogEntry entry : loggingEntryList) {
                JSONObject o = new JSONObject();
                // Pairs without "=" are skipped, and a value containing "=" is cut at it:
                // "a=1&b=x=y&c" gives {a:"1", b:"x"}. Values stay encoded as stored.
                String[] arr = entry.data.split("&");
                for (String s : arr) {
                    String[] pair = s.split("=");
                    if (pair.length > 1) o.put(pair[0], pair[1]);
                }
                logRecord(o, entry.times);
            }
        } catch (Exception e) {
        }
        Log.v("te_log_log",
                "----------------------------------------------------------------------------------------------------------------------------------------batch te_log_log");
    }

    /**
     * Counts spaces from the builder's full length, so each field starts at an absolute column:
     * text 15 chars long with size 60 gets 45 spaces; text already 60 or more gets a single space.
     */
    private static String padding(CharSequence obj, int size) {
        int width = size - obj.length();
        if (width <= 1) width = 1;
        StringBuilder builder = new StringBuilder();
        for (char i = 0; i < width; i++) builder.append(' ');
        return builder.toString();
    }

    //打印单条日志
    public static void logRecord(JSONObject data, int times) {
        boolean isValid = LogConfig.getInstance().isNetworkAvailable();
        if (!isValid) return;
        try {
            // optString gives "" for a missing service, so the switch never sees null; unknown
            // services map to -1 and print nothing.
            String service = data.optString("service");
            int serviceCode;
            switch (service) {
                case "mobile.clientbaseinfo.logger":
                    serviceCode = 3;
                    break;
                case "mobile.activityinfo.logger":
                    serviceCode = 1;
                    break;
                case "mobile.page.logger":
                    serviceCode = 2;
                    break;
                case "mobile.error.logger":
                    serviceCode =4;
                    break;
                case "mobile.api.auto.logger":
                    serviceCode =0;
                    break;
                default:
                    serviceCode = -1;
                    break;
            }
            // Each service uses a different log level (w, d, i, e, v), so record types can be
            // filtered by level. Every line is times, a label, a time field at column 60 and a
            // detail at column 90; a missing field prints as "null".
            switch (serviceCode) {
                case 3:
                    // The line is printed only when opsystem is present, although opsystem itself
                    // is not printed.
                    String opsystem = data.optString("opsystem", null);
                    if (opsystem != null) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(times).append(' ').append("startImproveUserInfoToMyCenterProcess up");
                        builder.append(padding(builder, 60)).append(data.optString("app_create_time", null));
                        builder.append(padding(builder, 90)).append(data.optString("session_id", null));
                        Log.w("te_log_log", builder.toString());
                    }
                    break;
                case 1:
                    // Activity lines show the start time and the properties set by EventTracker.
                    String activity = data.optString("activity", null);
                    if (activity != null) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(times).append(' ').append(activity);
                        builder.append(padding(builder, 60)).append(data.optString("activity_starttime", null));
                        builder.append(padding(builder, 90)).append(data.optString("activity_propety", null));
                        Log.d("te_log_log", builder.toString());
                    }
                    break;
                case 2:
                    String page = data.optString("page", null);
                    if (page != null) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(times).append(' ').append(page);
                        builder.append(padding(builder, 60)).append(data.optString("page_start_time", null));
                        builder.append(padding(builder, 90)).append(data.optString("page_propety", null));
                        Log.i("te_log_log", builder.toString());
                    }
                    break;
                case 4:
                    String errorType = data.optString("exception_type", null);
                    if (errorType != null) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(times).append(' ').append("error");
                        builder.append(padding(builder, 60)).append(data.optString("event_time", null));
                        builder.append(padding(builder, 90)).append(errorType);
                        Log.e("te_log_log", builder.toString());
                    }
                    break;
                case 0:
                    String apiName = data.optString("api_name", null);
                    if(apiName !=null){
                        StringBuilder builder = new StringBuilder();
                        builder.append(times).append(' ').append("com/ralvevo/jalsalia/commons/api");
                        builder.append(padding(builder, 60)).append(data.optString("request_time", null));
                        builder.append(padding(builder, 90)).append(apiName);
                        Log.v("te_log_log", builder.toString());
                    }
                    break;
            }
        } catch (Exception ex) {

        }
    }


}
