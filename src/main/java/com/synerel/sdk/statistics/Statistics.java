/*
 * Queues statistics records through a storage strategy and drives their upload with a repeating
 * timer owned by a process-wide singleton. Record caches an object and starts the timer when none
 * is running. Each timer tick counts toward a limit of five, then calls the strategy's send when
 * records remain and a network is connected, or stops the timer once storage reads empty.
 * RecordClose cancels the timer, saves through the strategy, clears CpClient.isStart and drops
 * both the strategy and the singleton, so the next getInstance builds a fresh one. AqueryGet is an
 * IUploader that turns one JSON log record into GET query parameters, sends it synchronously and
 * sorts the server reply into success, resend or failure.
 */
package com.synerel.sdk.statistics;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.androidquery.util.AQUtility;
import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.BaseParam;
import com.synerel.sdk.api.IResponse;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.statistics.config.Constants;
import com.synerel.sdk.statistics.db.DataStrategyImpl;
import com.synerel.sdk.statistics.db.Get_DB_Strategy;
import com.synerel.sdk.statistics.util.Md5Util;
import com.synerel.sdk.statistics.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 统计产品内部类 单例模式。控制定时上传。
 */
public class Statistics {

    /**
     * RecordClose sets this back to null, so a getInstance call after a close creates a new object
     * with a new strategy.
     */
    private static Statistics instance;
    /**
     * Non-null only while an upload schedule is active; start and stop both read and write it
     * under the instance lock.
     */
    private Timer timer;

    /**
     * Built from the application context when the singleton is created; it becomes null after
     * RecordClose, and from then on Record and upload do nothing and empty returns false.
     */
    private DataStrategyImpl IMPL = new Get_DB_Strategy(BaseApplication.getAppContext());

    private Statistics() {

    }
	
	/*
	 * 得到Statistics的单例
	 */

    public static synchronized Statistics getInstance() {
        // The method is synchronized, so two threads cannot both see null here and create two
        // instances.
        if (null == instance) {
            instance = new Statistics();
        }
        return instance;
    }

    /**
     * Ticks since the current timer was created; it is reset only when start creates a new timer,
     * so a Record call while a timer runs does not extend that timer's five ticks.
     */
    private int mScheduleTimes;

    /**
     * Used as both the initial delay and the period passed to Timer.schedule, which are in
     * milliseconds, so a tick is due every millisecond.
     */
    public final static int SEND_TIME = 1; // 单位 毫秒
    /**
     * Ticks 1 to 5 raise the count from 0 to 5 and may each send; tick 6 sees 5 >= 5 and stops the
     * timer without sending.
     */
    public final static int REPEAT_UPLOAD = 5;// 重发次数，超过5次，停止发送

    private synchronized void start() { // 仅执行一次启动过程

        // 如果在停止发送定时发送信号前，有新函数被要求发送，则恢复定时发送
        CpClient.isStart = true;

        // isStart was set true just above, so only timer == null decides whether a new timer and a
        // fresh count are created.
        if (CpClient.isStart && timer == null) {
            mScheduleTimes = 0; // 此值的意思是如果当前有数据需要发送，控制重发次数，如果超过重发次数，则停止发送任务

            timer = new Timer();
            timer.schedule(new UploadTimerTask(), SEND_TIME, SEND_TIME);
        }
    }

    /**
     * Clearing the field lets the next start create a new Timer, since a cancelled Timer cannot be
     * scheduled again.
     */
    private synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Caching happens before start, so the first tick already sees the new record and does not
     * stop on an empty store.
     */
    public synchronized void Record(Object obj) {
        if (IMPL != null) {
            IMPL.cache(obj);// 保存数据
            start();// 计时器启动
        }

    }

    /**
     * Stopping first keeps further ticks from being scheduled while the strategy saves; afterwards
     * the strategy is gone and the singleton must be fetched again.
     */
    public synchronized void RecordClose() {
        stop();

        if (IMPL != null) {
            IMPL.save();// 关闭时保存数据
            CpClient.isStart = false;
            IMPL = null;
        }

        instance = null;
    }

    /**
     * Runs on the Timer's own thread; it shares mScheduleTimes and the strategy with the outer
     * instance, and only the empty branch takes the instance lock.
     */
    class UploadTimerTask extends TimerTask {

        @Override
        public void run() {
            // The limit check comes before the increment, so exactly five ticks pass through to
            // the work below.
            if (mScheduleTimes >= REPEAT_UPLOAD) {
                stop();

                return;
            } else {
                mScheduleTimes++;
            }

            if (!empty()) {
                if (Utils.isNetworkAvailable()) {
                    upload();
                } else {
                    try {
                        // With no network the tick just waits 10 ms on the timer thread, which
                        // also delays the next tick, and the tick still counts toward the limit.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Emptiness is checked again under the lock because Record holds the same lock
                // while caching and starting; a record cached after the first check either makes
                // this check fail or finds the timer already null and starts a new one.
                synchronized (Statistics.this) {
                    if (empty()) {
                        stop();
                    }
                }
            }
        }

    }

    /**
     * When the strategy is gone this returns false, so a closed instance never reports itself
     * empty.
     */
    public boolean empty() {
        return IMPL != null ? IMPL.empty() : false;
    }

    /**
     * Calls the strategy's send without the instance lock, so it runs alongside Record calls from
     * other threads.
     */
    private void upload() {
        if (IMPL != null) {
            IMPL.send();
        }
    }

    /*
     * 
     * 上传设备数据回调接口
     */
    public static interface IUploader {
        /**
         * In AqueryGet this reads a server reply and returns "suc", "repeat" or "fail".
         */
        public String extra(Object obj) throws Exception;

        /**
         * In AqueryGet this sends one stored record and returns the reply text, or null when
         * nothing was sent.
         */
        public Object upload(Object obj) throws Exception;

        /**
         * In AqueryGet this is true only when the reply's result field is "1".
         */
        public boolean status(Object obj) throws Exception;
    }

    /**
     * 只执行GET
     * 
     * 当使用http GET方式时，data格式为{"key1":"value1","key2":"value2"}
     */
    public static class AqueryGet implements IUploader {
        private Context context;
        /**
         * Shared by all instances; it formats epoch millisecond values in debug output.
         */
        private final static SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        /**
         * True by default, so every logging helper and the debug blocks in upload, getLogReqURL
         * and send print to standard output.
         */
        public static boolean DEBUG = true;

        public AqueryGet(Context context) {
            this.context = context;
        }

        /*
         * 
         * 调试信息处理
         */
        private static void logField(String key, String value) {
            // Keys ending in "time" are read as epoch milliseconds and printed as a date; when the
            // value is not a number getDateString returns null and "null" is printed.
            if (DEBUG) {
                if (key.endsWith("time")) {
                    System.out.println(new StringBuilder(key)
                            .append(getValueSpace(key)).append(":   ")
                            .append(getDateString(value)).toString());
                } else {
                    System.out.println(new StringBuilder(key)
                            .append(getValueSpace(key)).append(":   ")
                            .append(value).toString());
                }
            }
        }

        /**
         * Prints a label for the first key found in this fixed order, then always prints a "."
         * separator line.
         */
        private static void logTitle(JSONObject jo) {
            if (DEBUG) {
                if (jo.has("page")) {
                    System.out.println("页面:  "
                            + jo.optString("page"));
                } else if (jo.has("page_name")) {
                    System.out.println("自动页面:  "
                            + jo.optString("page_name"));
                } else if (jo.has("activity")) {
                    System.out.println("行为:  "
                            + jo.optString("activity"));

                } else if (jo.has("app_create_time")) {
                    System.out.println("启动");
                } else if (jo.has("startup_time")) {
                    System.out.println("自动启动");
                } else if (jo.has("exception_type")) {
                    System.out.println("异常:  "
                            + jo.optString("exception_type"));
                } else if (jo.has("api_name")) {
                    System.out.println("接口:  "
                            + jo.optString("api_name"));
                }
                System.out.println(".");
            }
        }

        /**
         * Pads a key to a column 25 characters wide: a 10-character key gets 15 spaces, and a key
         * of 25 or more characters gets none.
         */
        private final static String getValueSpace(String key) {
            StringBuilder sb = new StringBuilder(25);
            for (int i = 0; i < 25 - key.length(); i++) {
                sb.append(' ');
            }
            return sb.toString();
        }

        private final static String getDateString(String time) {
            String str = null;

            try {
                // Long.valueOf throws NumberFormatException for non-numeric text, which the catch
                // turns into a null result.
                Date date = new Date(Long.valueOf(time));
                str = sdf.format(date);
            } catch (NumberFormatException e) {
            }

            return str;
        }

        @Override
        public Object upload(Object obj) throws Exception {

            String response = null;

            // Any object other than LogDatas is not sent and the method returns null.
            if (obj instanceof Get_DB_Strategy.LogDatas) {
                Get_DB_Strategy.LogDatas data = (Get_DB_Strategy.LogDatas) obj;

                // data.data must be JSON object text; malformed text throws here and the exception
                // leaves upload.
                JSONObject jo = new JSONObject(data.data);
                if (DEBUG) {
                    logTitle(jo);
                }

                Map<String, String> key_value = new HashMap<String, String>();

                Iterator<?> it = jo.keys();
                String key;
                String value;
                while (it.hasNext()) {
                    key = (String) it.next();
                    // getString renders numbers, booleans and nested objects as text, so every
                    // record field becomes a string parameter.
                    value = jo.getString(key);

                    key_value.put(key, value);

                    if (DEBUG) {
                        logField(key, value);
                    }
                }

                // These run after the copy, so a record field named service or repeat is
                // overwritten by the value set here.
                setService(key_value, jo);
                setRepeat(key_value, data.extra);
                response = send(context, key_value);
            }

            return response;
        }

        /*
         * 
         * 特殊处理，先为上传赋予service值
         */
        private void setService(Map<String, String> key_value, JSONObject jo) {
            // The first matching key wins; a record with none of these keys, such as one with only
            // page_name, gets no service entry.
            if (jo.has("page")) {
                key_value.put("service",
                        "mobile.page.logger");
            } else if (jo.has("activity")) {
                key_value
                        .put("service",
                                "mobile.activityinfo.logger");

            } else if (jo.has("exception_type")) {
                key_value.put("service",
                        "mobile.error.logger");

            } else if (jo.has("app_create_time")) {
                key_value.put("service",
                        "mobile.clientbaseinfo.logger");
            }
        }

        /*
         * 
         * 现在为所有上传添加默认为第一次发送
         */
        private void setRepeat(Map<String, String> key_value, String extra) {
            key_value.put("repeat", "0");
        }

        private String getLogReqURL(Map<String, String> parameters) {
            String url = null;
            // A record carrying push_url is fetched from that address as it stands, and none of
            // its other fields are added.
            if (parameters.containsKey("push_url")) {
                url = parameters.get("push_url");

                if (DEBUG) {
                    System.out.println(url);
                    System.out.println(".");
                }
            } else {
                StringBuilder builder = new StringBuilder();
                final String split = "&";
                final String equal = "=";

                String key;
                Object val;
                String value;

                Iterator<?> iter = parameters.entrySet().iterator();

                // Builds the base URL followed by "&key=value" for each entry in HashMap order;
                // for {"page":"home","repeat":"0"} this appends "&page=home&repeat=0" in some
                // order.
                builder.append(Constants.HTTP_LOG_DO_URL);
                Map.Entry<?, ?> entry;

                while (iter.hasNext()) {
                    entry = (Map.Entry<?, ?>) iter.next();

                    key = (String) entry.getKey();
                    val = entry.getValue();

                    try {
                        // Values are form-encoded as UTF-8, so a space becomes "+"; keys are
                        // appended without encoding.
                        value = URLEncoder.encode(String.valueOf(val), "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        value = String.valueOf(val);
                    }

                    builder.append(split).append(key).append(equal)
                            .append(value);
                }

                // url stays null only when nothing was appended, that is an empty base constant
                // and no entries.
                if (builder.length() != 0) {
                    url = builder.toString();
                }

                if (DEBUG) {
                    System.out.println(".");
                    System.out.println(url);
                }
            }

            return url;
        }

        /*
         * 
         * 对key值进行加密生成api_sign传输
         */
        private void makeSign(Map<String, String> kv, String apiSecret,
                String charset) {
            byte[] paramsValueBytes = null;
            ByteArrayOutputStream paramsValueBos = new ByteArrayOutputStream();

            Set<String> keySet = kv.keySet();

            try {
                for (String key : keySet) {
                    paramsValueBos.write(kv.get(key).getBytes(charset));
                }

                paramsValueBos.write(apiSecret.getBytes(charset));
                paramsValueBytes = paramsValueBos.toByteArray();

                paramsValueBos.close();
            } catch (UnsupportedEncodingException e) {

            } catch (IOException e) {

            }

            String api_sign = Md5Util.makeMd5Sum(paramsValueBytes);
            kv.put("api_sign", api_sign);
        }

        public static final String RESULT_KEY = "result";
        private final String FAIL = "fail";
        private final String SUC = "suc";
        private final String REPEAT = "repeat";

        @Override
        public boolean status(Object status) throws Exception {
            boolean result = false;

            if (status instanceof String) {
                JSONObject jo = new JSONObject((String) status);
                result = "1".equals(jo.optString(RESULT_KEY));
            }

            return result;
        }

        /*
         * 根据服务器返回值区分是上传失败、多次重发还是成功
         */
        @Override
        public String extra(Object obj) throws Exception {
            // Stays "fail" when the input is not a String; optString returns "" for a missing
            // result, which also ends as "fail".
            String decide = FAIL;

            if (obj instanceof String) {
                JSONObject jo = new JSONObject((String) obj);

                String code = jo.optString(RESULT_KEY);

                if (code != null) {
                    if ("1".equals(code)) {
                        decide = SUC;
                    } else {
                        // Only the first character is tested: "1" alone is success, "100" or "301"
                        // gives "repeat", and "200" gives "fail".
                        if (code.startsWith("1") || code.startsWith("3")
                                || code.startsWith("4")) {
                            decide = REPEAT;
                        }
                    }
                }
            }

            return decide;
        }

        /*
         * 
         * mobile.error.logger服务不发送服务器
         */
        private String send(Context context, Map<String, String> key_value)
                throws Exception {
            String result = null;

            // For a push_url record any non-null body is replaced by {"result":1}, so status and
            // extra report success whatever the body said.
            if (key_value.containsKey("push_url")) {
                result = doget(context, key_value.get("push_url"));
                if (result != null) {
                    if (DEBUG) {
                        System.out.println(result);
                    }
                    JSONObject jo = new JSONObject();
                    jo.put("result", 1);
                    result = jo.toString();
                }

            } else {
                // Records whose service is mobile.error.logger are not requested, so send returns
                // null for them.
                if (!"mobile.error.logger".equals(key_value
                        .get("service"))) {
                    // 这里增添判断过程，如果数据为异常数据，不上传
                    result = doget(context, getLogReqURL(key_value));
                }
            }

            if (DEBUG) {
                System.out.println(result);
                System.out
                        .println("-----------------------------------------------------------");
                System.out.println(".");
            }

            return result;
        }

        private String doget(Context context, String url) throws Exception {
            // Passes a 15 000 ms timeout and 0 to doGet.
            return doGet(context, url, 15 * 1000, 0);
        }

        // 发送GET请求
        public String doGet(Context context, String url, int timeout,
                int readTimeout) throws Exception {
            // Returns the trimmed body only for HTTP 200, returns null when no network is
            // connected, and throws NetworkErrorException for any other reply or a null response;
            // every exception is passed to AQUtility.debug and then rethrown to the caller.
            try {
                if (Utils.isNetworkAvailable()) {

                    IResponse res = AQueryCallbackUtil.syncGet(url,
                            new BaseParam());
                    if (res != null && res.code() == 200) {
                        String da = res.string();
                        da = da.trim();
                        return da;
                    } else {
                        throw new NetworkErrorException("NetworkError");
                    }

                } else {
                    return null;
                }

            } catch (Exception e) {

                AQUtility.debug(e);
                throw e;
            }
        }
    }

}
