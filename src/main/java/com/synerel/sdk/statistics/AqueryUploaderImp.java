/*
 * Sends stored statistics log entries to a collection server and reads its JSON replies for a
 * retrying uploader. Single entries go through uploadOne, which flattens the entry's JSON into a
 * string map and picks a service name from its keys; uploadData then either calls a given push_url
 * or builds a GET URL from the map. Batches go through uploadBulk, which POSTs all entries as
 * URL-encoded lines in one request. Callers pass the raw reply to isSuccess and parseResult, where
 * a null reply counts as not successful and as the fail result. With debugEnabled set, fields,
 * URLs and replies are also written to the Android log.
 */
package com.synerel.sdk.statistics;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.util.Pools;

import com.synerel.sdk.api.ApiClient;
import com.synerel.sdk.api.ApiResponse;
import com.synerel.sdk.api.BaseParam;
import com.synerel.sdk.api.ServerTime;
import com.synerel.sdk.statistics.db.LogEntry;
import com.synerel.sdk.statistics.param.CpBulkRequestParam;

import config.StatisticsUrls;
import device.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AqueryUploaderImp implements Uploader.UploadAdapter<LogEntry, String> {

    /**
     * Shared by every instance; SimpleDateFormat is not thread-safe, so formatTime calls from
     * several threads at once can interfere with each other.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Static switch read by all debug logging here, including the static helpers, so setting it
     * affects every instance at once.
     */
    public static boolean debugEnabled = false;

    /**
     * Labels returned by parseResult: fail by default, suc for a result or code of 1, and repeat
     * for result codes that begin with 1, 3 or 4.
     */
    private final String failResult = "fail";

    private final String successResult = "suc";

    private final String repeatResult = "repeat";

    /**
     * Recycles up to ten request parameter objects between GET requests; obtainParam takes one and
     * sendRequest hands it back in its finally block.
     */
    private final Pools.SynchronizedPool<BaseParam> paramPool = new Pools.SynchronizedPool<BaseParam>(10);

    private Context context;

    public AqueryUploaderImp(Context context) {
        this.context = context;
    }

    /**
     * Writes one line per entry: "p:", then the encoded entry, then a newline. A null or empty
     * list gives an empty string. Example: entries a and b give "p:<a>\np:<b>\n".
     */
    private String buildBulkLogs(List<LogEntry> logs) throws Exception {
        String result = "";
        if (logs != null) {
            StringBuilder builder = new StringBuilder(200);
            for (LogEntry entry: logs) {
                builder.append("p:");
                builder.append(this.encodeLog(entry));
                builder.append('\n');
            }
            result = builder.toString();
        }
        return result;
    }

    /**
     * Appends repeat=1 once the entry has failed at least once (times >= 1), and repeat=0
     * otherwise, then encodes the text. URLEncoder writes spaces as '+', so they become %20; a
     * literal '+' is already encoded as %2B and is not affected.
     */
    private CharSequence encodeLog(LogEntry entry) throws Exception {
        boolean repeat = entry.times >= 1;
        return URLEncoder.encode(entry.data + '&' + "repeat" + '=' + (repeat ? '1' : '0'), "utf-8").replace("+", "%20");
    }

    /**
     * Returns the trimmed body of an HTTP 200 reply, or null without sending when DeviceInfo
     * disallows requests. Any other status, or a null response, becomes a NetworkErrorException.
     * Every exception is logged and rethrown, and a pooled parameter is released in all cases.
     */
    private String sendRequest(String url) throws Exception {
        BaseParam param = null;
        try {
            if(!DeviceInfo.isRequestAllowed()) {
                return null;
            }
            param = this.obtainParam();
            ApiResponse response = ApiClient.get(url, param);
            if (response != null && 200 == response.code()) {
                return response.string().trim();
            } else {
                throw new NetworkErrorException("NetworkError");
            }
        } catch (Exception e) {
            Log.w(Uploader.class.getSimpleName(), e);
            throw e;
        } finally {
            if (param != null) {
                releaseParam(param);
            }
        }
    }

    /**
     * A new BaseParam is returned as constructed; only a pooled one gets a fresh server timestamp
     * in seconds and, when its token is empty, the device token.
     */
    private BaseParam obtainParam() {
        BaseParam param = paramPool.acquire();
        if (param == null) {
            param = new BaseParam();
        } else {
            param.timestamp = ServerTime.currentTimeMillis() / 1000;
            if (TextUtils.isEmpty(param.deviceToken)) {
                param.deviceToken = DeviceInfo.getDeviceToken();
            }
        }
        return param;
    }

    /**
     * Exceptions from release, such as releasing an object that is already in the pool, are
     * ignored.
     */
    private void releaseParam(BaseParam param) {
        try {
            paramPool.release(param);
        } catch (Exception e) {
        }
    }

    private void addRepeatFlag(Map<String, String> logParams, String result) {
        logParams.put("repeat", "0");
    }

    /**
     * Keys are checked in this order, so a log that has both page and activity is sent as the page
     * service. An explicit service value is used only when none of the four marker keys is
     * present, and with none of the five keys no service entry is added.
     */
    private void setService(Map<String, String> logParams, JSONObject log) {
        if (log.has("page")) {
            logParams.put("service", "mobile.page.logger");
        } else if (log.has("activity")) {
            logParams.put("service", "mobile.activityinfo.logger");
        } else if (log.has("exception_type")) {
            logParams.put("service", "mobile.error.logger");
        } else if (log.has("app_create_time")) {
            logParams.put("service", "mobile.clientbaseinfo.logger");
        } else if (log.has("service")) {
            logParams.put("service", log.optString("service"));
        }
    }

    /**
     * Reads the value as epoch milliseconds; a value that is not a number gives null, which
     * logField prints as the text null.
     */
    private static String formatTime(String time) {
        try {
            long timestamp = Long.valueOf(time);
            return dateFormat.format(new Date(timestamp));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Returns enough spaces to pad the key to 25 characters for aligned debug output; keys of 25
     * characters or more get none. Example: "page" (4 characters) gets 21 spaces.
     */
    private static String padding(String key) {
        int len = 25 - key.length();
        StringBuilder builder = new StringBuilder(25);
        for (int i = 0; i < len; i++) {
            builder.append(' ');
        }
        return builder.toString();
    }

    /**
     * A push_url entry short-circuits and is returned unchanged. Otherwise the base URL is chosen
     * by service, and each map entry is appended as &key=value with a UTF-8 encoded value. Keys
     * are not encoded, and the order follows the HashMap's iteration.
     */
    private String buildUrl(Map<String, String> params) {
        if (params.containsKey("push_url")) {
            String url = params.get("push_url");
            if (debugEnabled) {
                Log.i("Statistics", url);
                Log.i("Statistics", ".");
            }
            return url;
        }
        StringBuilder builder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
        if (TextUtils.equals(params.get("service"), "vip.monitor.logger")) {
            builder.append(StatisticsUrls.monitorUrl);
        } else {
            builder.append(StatisticsUrls.defaultUrl);
        }
        while (iter.hasNext()) {
            Map.Entry<String, String> pair = iter.next();
            Object key = pair.getKey();
            Object value = pair.getValue();
            try {
                builder.append("&");
                builder.append(key);
                builder.append("=");
                builder.append(URLEncoder.encode(String.valueOf(value), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                builder.append("&");
                builder.append(key);
                builder.append("=");
                builder.append(value);
            }
        }
        String url = null;
        if (builder.length() != 0) {
            url = builder.toString();
        }
        if (debugEnabled) {
            Log.i("Statistics", ".");
            Log.i("Statistics", url);
        }
        return url;
    }

    /**
     * Prints key, padding and value on one line; keys ending in time are shown as formatted dates
     * instead of raw numbers.
     */
    private static void logField(String key, String value) {
        if (debugEnabled) {
            if (key.endsWith("time")) {
                Log.i("Statistics", new StringBuilder(key).append(padding(key)).append(":   ")
                        .append(formatTime(value)).toString());
            } else {
                Log.i("Statistics", new StringBuilder(key).append(padding(key)).append(":   ").append(value).toString());
            }
        }
    }

    /**
     * Only the first matching key in this order is labelled, followed by a separator line.
     */
    private static void logPage(JSONObject log) {
        if (debugEnabled) {
            if (log.has("page")) {
                Log.i("Statistics", "页面:  " + log.optString("page"));
            } else if (log.has("page_name")) {
                Log.i("Statistics", "自动页面:  " + log.optString("page_name"));
            } else if (log.has("activity")) {
                Log.i("Statistics", "行为:  " + log.optString("activity"));
            } else if (log.has("app_create_time")) {
                Log.i("Statistics", "启动");
            } else if (log.has("startup_time")) {
                Log.i("Statistics", "自动启动");
            } else if (log.has("exception_type")) {
                Log.i("Statistics", "异常:  " + log.optString("exception_type"));
            } else if (log.has("api_name")) {
                Log.i("Statistics", "接口:  " + log.optString("api_name"));
            }
            Log.i("Statistics", ".");
        }
    }

    /**
     * With push_url the request goes straight to that URL, and any non-null body is replaced by
     * {"result":1}, so isSuccess treats it as success whatever the body was. Logs for the error
     * logger service are not sent and give null. Otherwise the URL is built from the parameters.
     */
    private String uploadData(Map<String, String> params) throws Exception {
        String response = null;
        if (params.containsKey("push_url")) {
            String url = params.get("push_url");
            response = sendRequest(url);
            if (response != null) {
                if (debugEnabled) {
                    Log.i("Statistics", response);
                }
                JSONObject r = new JSONObject();
                r.put("result", 1);
                response = r.toString();
            }
        } else {
            if ("mobile.error.logger".equals(params.get("service"))) {
                response = null;
            } else {
                response = sendRequest(buildUrl(params));
            }
        }
        if (debugEnabled) {
            Log.i("Statistics", String.valueOf(response));
            Log.i("Statistics", "-----------------------------------------------------------");
            Log.i("Statistics", ".");
        }
        return response;
    }

    @Override
    public String uploadBulk(List<LogEntry> logs) throws Exception {
        // Null or empty batches send nothing and return null, which isSuccess reads as a failure.
        if (logs == null || logs.isEmpty()) {
            return null;
        }
        try {
            if(!DeviceInfo.isRequestAllowed())
                return null;

            // The whole batch travels in one POST to the monitor URL, stamped with server time in
            // seconds.
            CpBulkRequestParam param = new CpBulkRequestParam();
            param.logs = this.buildBulkLogs(logs);
            param.timestamp = String.valueOf(ServerTime.currentTimeMillis() / 1000);
            ApiResponse response = ApiClient.post(StatisticsUrls.monitorUrl, param, null);
            // A missing or non-200 response is turned into an exception, so the caller counts the
            // batch as failed.
            if (response == null || 200 != response.code()) {
                throw new NetworkErrorException("NetworkError");
            }
            return response.string().trim();
        } catch (Exception e) {
            Log.w(Uploader.class.getSimpleName(), e);
            throw e;
        }
    }

    @Override
    public boolean isSuccess(String s) throws Exception {
        // Accepts a code or a result field equal to 1. Code is checked first, so
        // {"code":0,"result":1} is a failure. Null gives false, and text that is not a JSON object
        // throws JSONException.
        boolean success = false;
        if (s != null) {
            JSONObject response = new JSONObject(s);
            if (response.has("code")) {
                success = response.optInt("code") == 1;
            } else if (response.has("result")) {
                success = response.optInt("result") == 1;
            }
        }
        return success;
    }

    @Override
    public String parseResult(String s) throws Exception {
        // A result field takes precedence over code. Example: result "1" gives suc, "301" gives
        // repeat, and "2" gives fail; with no result field, code "1" gives suc.
        String result = failResult;
        if (s != null) {
            JSONObject response = new JSONObject(s);
            if (response.has("result")) {
                String last = response.optString("result");
                if ("1".equals(last)) {
                    result = successResult;
                } else if (last.startsWith("1") || last.startsWith("3") || last.startsWith("4")) {
                    result = repeatResult;
                }
            } else if (response.has("code") && response.optString("code", "").equals("1")) {
                result = successResult;
            }
        }
        return result;
    }

    @Override
    public String uploadOne(LogEntry object) throws Exception {
        String response = null;
        if (object != null) {
            // The data must hold a JSON object, or JSONException reaches the caller. getString
            // coerces each value to a string, numbers and nested objects included, so every field
            // becomes a flat string parameter.
            JSONObject log = new JSONObject(object.data);
            logPage(log);

            Map<String, String> params = new HashMap<String, String>();
            Iterator<String> iter = log.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = log.getString(key);
                // Both branches store the value; debug mode only adds the field print.
                if (debugEnabled) {
                    params.put(key, value);
                    logField(key, value);
                } else {
                    params.put(key, value);
                }
            }
            // Runs after the copy loop, so the service chosen here replaces any service value
            // copied from the log.
            setService(params, log);
            addRepeatFlag(params, object.extra);
            response = uploadData(params);
        }
        return response;
    }

}
