/*
 * Turns stored log entries into HTTP requests. DefaultRequestHandler fills the three
 * RequestHandler steps: handle flattens the entry's JSON into a string map, adds repeat and mid,
 * and sends it by type; isSuccess accepts only a result of 1; finish passes the outcome to
 * LogStatistics. The static connection checker counts as connected when none has been set.
 */
package com.synerel.sdk.logger;

import android.content.Context;
import android.text.TextUtils;

import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.logger.mechanism.data.Get_DB_Strategy;
import com.jalsalia.vswxk.commons.utils.AppContext;

import device.DeviceInfo2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述: 日志发送
 */
public abstract class LogSender {
    /**
     * Null until set; isConnected treats null as connected.
     */
    private static ConnectionChecker connectionChecker;
    public static com.google.gson.Gson gson = new com.google.gson.Gson();

    public interface ConnectionChecker {
        boolean isConnected();
    }

    public interface RequestHandler {

        /**
         * 发送请求
         */
        Object handle(Object resource) throws JSONException;

        /**
         * 结果判断
         */
        boolean isSuccess(Object result) throws JSONException;

        /**
         * 后续处理
         */
        void finish(Object result);
    }

    /**
     * 默认实现
     */
    public static class DefaultRequestHandler implements RequestHandler {
        private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        private Context context;
        private LogHttpClient sender;

        public DefaultRequestHandler(Context context, LogHttpClient sender) {
            this.context = context;
            this.sender = sender;
        }

        /**
         * A URL of 6188 or more characters is not sent; the fixed result 1 returned instead makes
         * isSuccess report success. With no client the result is null, which isSuccess treats as
         * failure.
         */
        private String sendRaw(Context context, String url, Map fieldNames) {
            if (!TextUtils.isEmpty(url) && url.length() >= 6188) {
                return "{\"result\":1}";
            }
            if (this.sender != null) {
                return this.sender.postRaw(context, url, null);
            }
            return null;
        }

        /**
         * Needs a non-empty "service" entry, else returns null. Only service goes into the query
         * string, while every param is posted as a form sorted by key through the TreeMap.
         */
        private String sendWithService(Context context, Map params) {
            String service = (String) params.get("service");
            String result = null;
            if (!TextUtils.isEmpty(service)) {
                Map serviceMap = new HashMap();
                serviceMap.put("service", service);

                TreeMap sortedParams = new TreeMap(params);
                if (this.sender != null) {
                    result = this.sender.postWithParams(context, buildQuery(serviceMap), sortedParams, null, null);
                }
            }
            return result;
        }

        /**
         * Appends "&name=value" pairs to the router URL, then turns the first "&" into "?":
         * router.do plus "&service=x" becomes router.do?service=x. Values are URL-encoded as
         * UTF-8, and a null value is written as "null".
         */
        private String buildQuery(Map params) {
            String result;
            StringBuilder builder = new StringBuilder();
            Iterator iterator = params.entrySet().iterator();
            String url = LogUrls.routerUrl;
            builder.append(url);

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                Object name = entry.getKey();
                Object value = entry.getValue();
                try {
                    builder.append("&");
                    builder.append(name);
                    builder.append("=");
                    builder.append(URLEncoder.encode(String.valueOf(value), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    builder.append("&");
                    builder.append(name);
                    builder.append("=");
                    builder.append(value);
                }
            }

            // The length is zero only when both the router URL and params are empty, which yields
            // null.
            if (builder.length() != 0) {
                int start = builder.indexOf("&");
                if (start > 0) {
                    builder.replace(start, start + 1, "?");
                }
                result = builder.toString();
            } else {
                result = null;
            }
            return result;

        }

        /**
         * mid is overwritten with the device id before routing, so it is also in the query string
         * for type 0. Any type other than 0, 1 or 2 returns null, which counts as failure.
         */
        private String dispatchByType(Context context, Map params, String name) throws JSONException {
            int type;

            type = LogStatistics.getInstance().parseOptionType(name);
            String result = null;
            params.put("mid", DeviceInfo2.getMid());
            switch (type) {
                // Type 0 sends every param in the query string.
                case 0:// URL
                    String url = buildQuery(params);
                    result = sendRaw(context, url, params);
                    break;
                case 1:
                    result = sendWithService(context, params);
                    break;
                case 2:// push_url
                    // Without a push_url key nothing is sent. A non-null response is logged and
                    // replaced by result 1, so any reply counts as success.
                    if (params.containsKey("push_url")) {
                        result = sendRaw(context, (String) params.get("push_url"), params);
                        if (result != null) {
                            logPush(result);
                            JSONObject ret = new JSONObject();
                            ret.put("result", 1);
                            result = ret.toString();
                        }
                    }
                    break;
            }
            return result;
        }

        private void addRepeatFlag(Map params, Get_DB_Strategy.LogEntry entry) {
            // times 0 gives "0"; 1 or more gives "1".
            params.put("repeat", entry.times > 0 ? "1" : "0");
        }

        @Override
        public Object handle(Object resource) throws JSONException {
            // Any resource other than a LogEntry yields null, which isSuccess rejects.
            if (!(resource instanceof Get_DB_Strategy.LogEntry)) {
                return null;
            }
            Get_DB_Strategy.LogEntry entry = (Get_DB_Strategy.LogEntry) resource;
            // Malformed entry data throws JSONException to the caller; the trace line is printed
            // before any sending.
            JSONObject json = new JSONObject(entry.data);
            TeLogger.logRecord(json, entry.times);
            Map params = new HashMap<>();
            Iterator<String> iterator = json.keys();
            while(iterator.hasNext()){
                String key = iterator.next();
                params.put(key,json.getString(key));
            }
            addRepeatFlag(params, entry);
            // entry.extra is the name LogStatistics parses into the send type.
            return dispatchByType(context, params, entry.extra);
        }

        @Override
        public boolean isSuccess(Object result) throws JSONException {
            // Null and non-String results fail; a string that is not JSON throws JSONException.
            if (!(result instanceof String)) {
                return false;
            }
            JSONObject jsonObject = new JSONObject((String) result);
            // optString turns a numeric 1 into "1" as well, so both forms count as success.
            return "1".equals(jsonObject.optString("result"));
        }

        @Override
        public void finish(Object result) {
            // Both steps delegate to LogStatistics, run with the result whatever it was.
            LogStatistics.getInstance().countParam(result);
            LogStatistics.getInstance().flushTimes(context, false);
        }
    }

    public static boolean isConnected() {
        ConnectionChecker checker = LogSender.connectionChecker;
        return checker == null || checker.isConnected();
    }

    public static void logPush(String result) {
        // Printed only when AppContext's isSlowImageEnabled flag is on.
        if (AppContext.getInstance().isSlowImageEnabled()) {
            AppLog.infoWithTag("push_log", result);
        }
    }

    public static void setConnectionChecker(ConnectionChecker checker) {
        connectionChecker = checker;
    }
}
