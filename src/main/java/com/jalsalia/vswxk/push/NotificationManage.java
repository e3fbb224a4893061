/*
 * Receives push messages as JSON arrays, turns the first element into an HttpPushMessage, and then
 * does one of three things: shows it now through the registered PushCallback, carries out a delete
 * command, or holds it on a main-looper Handler until its show time. Held messages are kept as raw
 * JSON in one SharedPreferences object keyed by group id, so readStore can replay them after a
 * restart. Shown push ids and group ids are flagged in the same preferences to block repeats. The
 * class also picks a long-connection or pull service and refreshes that mode from the server when
 * two hours have passed. It builds the register, unregister, receive and open URLs and sends them
 * with a blocking GET on new threads. registerCallback and initHandler must run before messages
 * arrive, because the static callback and handler are used directly.
 */
package com.jalsalia.vswxk.push;

import com.jalsalia.vswxk.main.VipPush.HttpPushMessage;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.synerel.sdk.base.utils.JsonUtils;
import com.synerel.sdk.base.utils.Utils;
import com.synerel.sdk.session.Session;
import com.jalsalia.vswxk.base.utils.PreferencesUtils;

import java.net.URLEncoder;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("WorldReadableFiles")
public class NotificationManage {
    public static final String LOG_TAG = NotificationManage.class.getName();
    public static final int REG_PLAT_VIP = 0;

    /**
     * The one callback shared by every static method. While it is null, messages are neither shown
     * nor recorded, and the URL builders send the text "null" in place of each value it would
     * supply.
     */
    public static NotificationManage.PushCallback pushCallback;
    public static final String PREFERENCES_NAME_STRING = "com.synerel.vstrip.push";
    /**
     * Holds one JSON object that maps each group id to the raw JSON of a message still waiting for
     * its show time.
     */
    public static final String PREFERENCES_KEY_STORE_MESSAGE = "com.synerel.vstrip.push.message.store.key";
    /**
     * Used as a prefix with the message type appended, for example this key followed by 3. This
     * lets each type remember the last group id scheduled for it.
     */
    public static final String PREFERENCES_KEY_MESSAGE_TYPE_MAP_GROUP_ID = "com.synerel.vstrip.push.message.type.map.group.id";

    public static final String PUSH_MODE = "push_mode";
    public static final String PUSH_MODE_AUTO = "auto"; // long connection
    public static final String PUSH_MODE_PULL= "pull"; // short connection

    /**
     * Stores SystemClock.elapsedRealtime at the last push-mode request. That clock restarts at
     * reboot, which is why needGetPushMode also accepts a negative difference.
     */
    public static final String LAST_GET_TIME = "last_get_time";

    public static final String REGISTERED = "push_already_registered";

    public static final int UNREGISTER = 0;
    public static final int REGISTER = 1;
    /**
     * Delayed shows use the hash of their group id as the what code. As a result,
     * removeMessages(groupId.hashCode()) cancels a group's pending show.
     */
    private static Handler handler;

    public static void registerCallback(PushCallback pushCallback){
        NotificationManage.pushCallback = pushCallback;
    }

    /**
     * Returns true when the caller may drop the message from the store. Empty input that parses to
     * null counts as done, and delete commands return false. Other messages return what
     * afterGetExtraData decides. Any exception, including malformed JSON, is caught and gives
     * false.
     */
    static boolean messageArrived(Context context,String json){
        boolean showed = false;
        try {
            HttpPushMessage httpPushMessage = paresJson(json);
            if(httpPushMessage == null){
                return true;
            }
            int type = httpPushMessage.getType();
            switch (type) {
                case NotificationManage.PUSH_DELETE_GROUP:
                    // remove the category of message
                    String value = httpPushMessage.getValue();
                    // The group's pending delayed show is cancelled before its stored entry is
                    // cleared. A null value throws here and is caught below.
                    handler.removeMessages(value.hashCode());
                    // A null message makes JSONObject.put remove the key, which deletes this group
                    // from the store.
                    modifyStoreByGroupId(context, value, null);
                    MqttService.log("" + value + "");
                    break;

                case NotificationManage.PUSH_DELETE_ALL:
                    // remove all messages
                    handler.removeCallbacksAndMessages(null);

                    // reset shared preferences
                    SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME_STRING, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    // Only the store of waiting messages is removed. The push_id_ and group_id_
                    // duplicate flags remain.
                    editor.remove(PREFERENCES_KEY_STORE_MESSAGE);
                    editor.commit();

                    MqttService.log("");
                    break;

                default:
                    showed = afterGetExtraData(context, httpPushMessage, json);
                    break;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return showed;
    }

    /**
     * An expiry of 0 means the message never expires. Example: now 1000, show time 5000, expiry 0
     * gives a delay of 4000; the message is stored and false is returned so it stays stored. With
     * show time 800 it is shown at once and true is returned. An expired message is neither shown
     * nor scheduled, yet it still returns true, so readStore discards it.
     */
    static boolean afterGetExtraData(Context context,HttpPushMessage message,String json) throws JSONException {
        boolean showed = true;
        long currentTime = System.currentTimeMillis();
        if(currentTime < message.getExpiredTime() || message.getExpiredTime() == 0){
            if(currentTime >= message.getShowTime()) {
                showRightNow(context,message);
            }else{
                schedule(context, message.getShowTime() - currentTime, message);
                // The raw JSON is kept so readStore can schedule the message again if the process
                // restarts before it is shown.
                modifyStoreByGroupId(context, message.getGroup_id(), json);
                updateMessageTypeMapGroupId(context, message.getMsg_type(), message.getGroup_id());
                showed = false;
            }
        }

        return showed;
    }

    /**
     * Keeps at most one pending group per message type. If a different group id was recorded for
     * this type, its delayed show and stored JSON are dropped before the new id is written.
     * Recording the same id again changes nothing else.
     */
    private static void updateMessageTypeMapGroupId(Context context, int type, String groupId) throws JSONException {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME_STRING, Context.MODE_PRIVATE);
        String preGroupId = preferences.getString(PREFERENCES_KEY_MESSAGE_TYPE_MAP_GROUP_ID + type, null);

        if (preGroupId != null && !preGroupId.equals(groupId)) {
            handler.removeMessages(preGroupId.hashCode());
            modifyStoreByGroupId(context, preGroupId, null);
            MqttService.log("" + preGroupId + "");
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREFERENCES_KEY_MESSAGE_TYPE_MAP_GROUP_ID + type, groupId);
        editor.commit();
    }

    /**
     * Only the first call creates the handler; later calls keep that instance. Delayed messages
     * are always delivered on the main looper.
     */
    public static void initHandler(Context context) {
        if (handler == null) {
            handler = new MyHandler(context.getMainLooper());
        }
    }

    /**
     * showTime is a delay in milliseconds, not an absolute time. The context travels inside the
     * message so the handler can show it later.
     */
    private static void schedule(Context context, long showTime, HttpPushMessage httpPushMessage) {
        MqttService.log("" + showTime + "");

        Message msg = handler.obtainMessage();
        DelayMessage delayMessage = new DelayMessage();
        delayMessage.message = httpPushMessage;
        delayMessage.context = context;
        msg.obj = delayMessage;
        msg.what = httpPushMessage.getGroup_id().hashCode();

        handler.sendMessageDelayed(msg, showTime);
    }

    /**
     * @param context
     * @param group_id
     * @param srcMessage 不传，表示在通知显示后删除这条消息
     * @throws JSONException
     */
    private static void modifyStoreByGroupId(Context context, String group_id, String srcMessage) throws JSONException {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME_STRING, Context.MODE_PRIVATE);
        //若没有数据则保存一个空的JSON串
        String preStr = preferences.getString(PREFERENCES_KEY_STORE_MESSAGE, "{}");
        JSONObject jsonObject = new JSONObject(preStr);
        // The whole JSON object is read, changed and written back. Example: {"g1":"[...]"} with g1
        // and null becomes {}, while g2 with JSON adds a second key.
        jsonObject.put(group_id, srcMessage);
        String dstStr = jsonObject.toString();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREFERENCES_KEY_STORE_MESSAGE, dstStr);
        editor.commit();
        MqttService.log("" + dstStr);
    }

    /**
     * A message counts as shown before if either its push id or its group id was flagged.
     */
    private static void showRightNow(Context context, HttpPushMessage httpPushMessage) throws JSONException {
        if (isDuplicate(context, httpPushMessage)) {
            // 通知已经显示过了，不再显示
            return;
        }

        if (pushCallback != null) {
            callImp(context, httpPushMessage);
        }
    }

    /**
     * Replays each stored message through messageArrived. Due messages are shown, and future ones
     * are scheduled again, rewriting their own key. Entries reported as handled are removed.
     * Iteration runs over a parsed copy, so writing to preferences inside the loop does not
     * disturb it.
     */
    public static void readStore(Context context) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME_STRING, Context.MODE_PRIVATE);
            String preStr = preferences.getString(PREFERENCES_KEY_STORE_MESSAGE, "{}");
            JSONObject jsonObject = new JSONObject(preStr);

            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String message = (String) jsonObject.get(key);
                boolean showed = messageArrived(context, message);
                if (showed) {
                    modifyStoreByGroupId(context, key, null);
                }
                MqttService.log("" + key + "\ufffd\ufffdshowed: " + showed);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The ids are flagged before the callback runs, so the message stays marked as shown even if
     * the callback throws.
     */
    private static void callImp(Context context, HttpPushMessage httpPushMessage) {
        save(context, httpPushMessage);
        pushCallback.messageArrived(context, httpPushMessage);
    }

    /**
     * Only the first array element is used. Null, empty, "{}" or "[]" input gives null, and other
     * input that is not an array throws. When custom_property is present, its own JSON supplies
     * type and value; both keys must exist or getInt and getString throw.
     */
    public static HttpPushMessage paresJson(String jsonStr) throws Exception {
        HttpPushMessage httpPushMessage = null;
        if((jsonStr == null) || "".equals(jsonStr) || jsonStr.trim().equals("{}") || jsonStr.trim().equals("[]")){
            return httpPushMessage;
        }
        JSONArray jsonArray = new JSONArray(jsonStr);
        httpPushMessage = (HttpPushMessage) JsonUtils.fromJson(jsonArray.get(0).toString(), HttpPushMessage.class);
        if (!Utils.isNull(httpPushMessage.getCustom_property())) {
            JSONObject jsonObject = new JSONObject(httpPushMessage.getCustom_property());
            httpPushMessage.setType(jsonObject.getInt("type"));
            httpPushMessage.setValue(jsonObject.getString("value"));
        }
        return httpPushMessage;
    }

    private static boolean isDuplicate(Context context, HttpPushMessage message) {
        String push_id = message.getPush_id();
        String group_id = message.getGroup_id();

        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME_STRING, Context.MODE_PRIVATE);
        // The flag keys join the prefix with the id, so every message whose push id is null shares
        // the key push_id_null.
        boolean duplicate_id = sp.getBoolean("push_id_" + push_id, false);
        boolean duplicate_title = sp.getBoolean("group_id_" + group_id, false);
        return duplicate_id || duplicate_title;
    }

    /**
     * Nothing in this class clears these flags, so a push id or group id shows at most once per
     * install data.
     */
    private static void save(Context context, HttpPushMessage message) {
        String push_id = message.getPush_id();
        String group_id = message.getGroup_id();

        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME_STRING, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("push_id_" + push_id, true);
        edit.putBoolean("group_id_" + group_id, true);
        edit.commit();
    }

    /**
     * Returns the package's versionName. It returns an empty string when the lookup throws, and
     * null when no versionName is set.
     */
    private static String getAppversionCode(Context context) {
        String versionCode = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionName == null ? null : pi.versionName;
            return versionCode;
        } catch (Exception e) {

        }
        return versionCode;
    }

    /**
     * Needs a callback that accepts notices and a network code other than 0. On first run
     * REGISTERED is set as soon as the registration thread starts, not when it succeeds.
     */
    public static void startPushService(Context context) {
        if ((pushCallback != null) && pushCallback.acceptNotice(context)) {
            Intent push = new Intent();
            int netWork = Utils.getNetWork(context);
            if(netWork == 0){
                MqttService.log("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                return;
            }
            boolean alreadyRegistered = PreferencesUtils.getValueByKey(context, REGISTERED, Boolean.class, false);
            if (!alreadyRegistered) {
                MqttService.log("");
                register(context);
                PreferencesUtils.addConfigInfo(context, REGISTERED, true);
            }

            // Any mode other than "pull", including an unexpected server reply, starts
            // MqttService.
            String pushMode = getPushMode(context);
            if (pushMode.equals(PUSH_MODE_PULL)) {
                MqttService.log("");
                push.setAction("com.synerel.vstrip.pushClient.REGISTER");
                push.setClass(context, HttpPushService.class);
            } else {
                MqttService.log("");
                push.setClass(context, MqttService.class);
            }
            context.startService(push);
        }
    }

    /**
     * This method only broadcasts SHUTDOWN and stops nothing itself.
     */
    public static void shutdownPush(Context context) {
        Intent intent = new Intent(SHUTDOWN);
        context.sendBroadcast(intent);
    }

    static public final String SHUTDOWN = "com.synerel.vstrip.push.shutdown";

    /**
     * MODE_MULTI_PROCESS makes values written by other processes visible here. LAST_GET_TIME is
     * written before the fetch starts, so a failed fetch still waits two hours. The fetch runs in
     * the background, so the value returned is the one stored before it, and a new mode applies on
     * a later call.
     */
    private static String getPushMode(Context context) {
        String pushMode = PUSH_MODE_AUTO;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME_STRING,
                Context.MODE_MULTI_PROCESS);
        if (needGetPushMode(context)) {
            MqttService.log("");
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(LAST_GET_TIME, SystemClock.elapsedRealtime());
            editor.commit();
            getPushModeFromServer(context);
        }
        pushMode = sharedPreferences.getString(PUSH_MODE, PUSH_MODE_AUTO);

        return pushMode;
    }

    /**
     * The response body is stored word for word as the mode. A null result, from an error or a
     * status other than 200, keeps the previous mode.
     */
    private static void getPushModeFromServer(final Context context) {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                String url = PushConstants.NOTIFICATION_GET_PUSH_MODE;
                String responseMessage = doGet(url);
                if (responseMessage != null) {
                    MqttService.log("" + url  + ", " + responseMessage);
                    SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME_STRING,
                            Context.MODE_MULTI_PROCESS);

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(PUSH_MODE, responseMessage);
                    editor.commit();
                }
            }
        });
        thread.start();
    }

    /**
     * Blocks for up to the 15 second connect and read timeouts, so callers run it off the main
     * thread. It returns the UTF-8 body only for status 200; any other status or any exception
     * gives null.
     */
    private static String doGet(String url) {

        HttpGet httpRequest = null;
        String message = null;
        try {
            httpRequest = new HttpGet(url);
            DefaultHttpClient client = new DefaultHttpClient();
            HttpParams httpParameters = client.getParams();
            httpParameters.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
            HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
            HttpConnectionParams.setSoTimeout(httpParameters, 15000);
            HttpConnectionParams.setSocketBufferSize(httpParameters, 15000);
            httpParameters.setParameter(CoreProtocolPNames.USER_AGENT, "vipsPush");
            HttpResponse response = client.execute(httpRequest);
            message = EntityUtils.toString(response.getEntity(), "UTF-8");
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                message = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpRequest != null) {
                // Aborting in finally releases the connection on both the success and failure
                // paths.
                httpRequest.abort();
            }
        }
        return message;
    }

    private static boolean needGetPushMode(Context context) {
        boolean need = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME_STRING, Context.MODE_PRIVATE);
        long time = sharedPreferences.getLong(LAST_GET_TIME, -1);
        long now = SystemClock.elapsedRealtime();
        long shutdownTime = now - time;
        MqttService.log("" + shutdownTime + "\ufffd\ufffd\ufffd\ufffd");
        // Example: last request at 1,000,000 ms and now 8,300,000 gives 7,300,000, which is over
        // 7,200,000 (two hours), so the mode is fetched. A value of -1 means it was never fetched.
        if(shutdownTime > 2 * 60 * 60 * 1000 || shutdownTime < 0 || time == -1){
            need = true;
        }
        return need;
    }

    /**
     * Falls back to "0" when the session lookup throws.
     */
    private static String getUserName(Context context) {
        String username = "0";
        try {
            username = Session.getUserEntity().getUcode();
        } catch (Exception e) {
        }
        return username;
    }

    private static String getLocalMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    public static String registerUrl(Context context, Integer status, int regPlat, String regid) {
        String username = getUserName(context);
        return getUrl(context, username, status,regPlat, regid);
    }

    /**
     * Unregistration always sends user "0", regPlat 0 and a null regid.
     */
    public static String unregisterUrl(Context context, Integer status) {
        String username = "0";
        return getUrl(context, username, status, 0, null);
    }

    /**
     * Every value supplied by the callback is URL-encoded, as are username, regid, manufacturer
     * and model. Status, app_version, os_version and regPlat are inserted as they are. A callback
     * vipruid of "null" is sent empty. A null regid stays null and becomes the text "null" in the
     * string.
     */
    public static String getUrl(Context context, String username, Integer status, int regPlat, String regid) {
        String mid = pushCallback == null ? "null" : pushCallback.getMid(context);
        String wareHouse = pushCallback == null ? "null" : pushCallback.getWarehouse(context);
        String appName = pushCallback == null ? "null" : pushCallback.getAppName(context);
        String channel = pushCallback == null ? "null" : pushCallback.getChannelId(context);
        String vipruid = pushCallback == null ? "null" : pushCallback.getVipruid(context);
        if (vipruid.equals("null")) {
            vipruid = "";
        }
        username = encode(username);
        mid = encode(mid);
        wareHouse = encode(wareHouse);
        channel = encode(channel);
        vipruid = encode(vipruid);
        appName = encode(appName);
        regid = encode(regid);

        String url = PushConstants.NOTIFICATION_REGISTER + "app_name=" + appName + "&app_version=" + getAppversionCode(context)
                + "&user_id=" + username + "&device_token=" + mid + "&status=" + status + "&warehouse=" + wareHouse
                + "&manufacturer=" + URLEncoder.encode(android.os.Build.MANUFACTURER) + "&device=" + URLEncoder.encode(android.os.Build.MODEL)
                + "&os_version=" + android.os.Build.VERSION.SDK_INT + "&channel=" + channel + "&vipruid=" + vipruid+"&regPlat="+regPlat+"&regid="+regid;
        return url;
    }

    /**
     * Null passes through unchanged. The one-argument URLEncoder.encode uses the platform default
     * charset and turns spaces into "+".
     */
    private static String encode(String value) {
        String encode = value;
        if (encode != null)
        {
            encode = URLEncoder.encode(encode);
        }
        return encode;
    }
    /**
     * Unlike getUrl, this method inserts mid and appName without URL-encoding.
     */
    private static String getMessageUrl(Context context) {
        String mid = pushCallback == null ? "null" : pushCallback.getMid(context);
        String appName = pushCallback == null ? "null" : pushCallback.getAppName(context);
        String urlString = PushConstants.NOTIFICATION_RECEIVE_LINK + "devicetoken=" + mid + "&appname=" + appName;
        return urlString;
    }

    public static String getPushOpenUrl(Context context, String push_id) {
        String appName = pushCallback == null ? "null" : pushCallback.getAppName(context);
        String urlString = PushConstants.NOTIFICATION_OPEN + "push_id=" + push_id + "&device_token=" + getMid(context) + "&app_name=" + appName;
        return urlString;
    }

    /**
     * Fire-and-forget: the GET result is discarded.
     */
    public static void pushOpen(final Context context, final String push_id) {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                String url = getPushOpenUrl(context, push_id);
                doGet(url);
            }
        });

        thread.start();
    }

    /**
     * When offline, REGISTERED is reset to false so the next startPushService tries again.
     * Otherwise this registers with status 1, regPlat 0 and no regid.
     */
    public static synchronized void register(Context context) {
        if ((pushCallback != null)) {
            int netWork = Utils.getNetWork(context);
            if(netWork == 0){
                PreferencesUtils.addConfigInfo(context, REGISTERED, false);
                MqttService.log("");
                return;
            }
            MqttService.log("");
            register(context, true, 0, null);
        }
    }

    public static synchronized void register(Context context, boolean registered) {
        register(context, registered, 0, null);
    }

    /**
     * synchronized covers only starting the thread. The request runs after this method returns,
     * and its response is discarded.
     */
    public static synchronized void register(final Context context, final boolean registered, final int regPlat, final String regid) {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                String url = registered ? registerUrl(context, Integer.valueOf(1), regPlat, regid) : unregisterUrl(context, Integer.valueOf(0));
                doGet(url);

            }
        });
        thread.start();
    }

    private static boolean checkNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Network state is checked before the thread starts. The result of messageArrived is not
     * needed here, because afterGetExtraData already stores future messages itself.
     */
    public synchronized static void fetchNotification(final Context context) {
        if (checkNetwork(context)) {
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    String url = getMessageUrl(context);
                    String httpResponse = doGet(url);

                    if (httpResponse != null) {
                        messageArrived(context, httpResponse);
                    }
                }
            });
            thread.start();
        }
    }
    /**
     * Requires a registered callback; without one this call throws.
     */
    public static Intent getIntent(Context context, HttpPushMessage message){
        return pushCallback.getIntent(context, message);
    }
    public static String getMid(Context context) {
        return pushCallback == null ? "null" : pushCallback.getMid(context);
    }

    /**
     * Implemented by the host app to supply the ids sent to the server, to decide whether notices
     * are wanted, and to display arriving messages.
     */
    public static interface PushCallback{
        String getWarehouse(Context context);
        boolean acceptNotice(Context context);
        void messageArrived(Context context,HttpPushMessage message);
        Intent getIntent(Context context,HttpPushMessage message);
        String getAppName(Context context);
        String getChannelId(Context context);
        String getMid(Context context);
        String getVipruid(Context context);
    }

    public static final int PUSH_NOTE_DETAIL = 10001;
    public static final int PUSH_NOTE_LIST = 10002;
    public static final int PUSH_SPECIAL_TOPIC = 10011; // 专题
    public static final int PUSH_ACEN_DETAIL = 10021; // 活动
    public static final int PUSH_GOOD_DETAIL = 10041; // 商品详情
    public static final int PUSH_COUNTRY_LIST = 10032;

    /**
     * Command types: messageArrived acts on these to delete stored messages instead of showing
     * anything.
     */
    public static final int PUSH_DELETE_ALL = 99;
    public static final int PUSH_DELETE_GROUP = 98;

    /**
     * Carries the message and its context through Message.obj until the delayed show.
     */
    public static class DelayMessage {
        public HttpPushMessage message;
        public Context context;
    }

    static class MyHandler extends Handler {
        MyHandler(Looper looper) {
            super(looper);
        }

        /**
         * Clears the group's stored entry after the show attempt, including when the message was
         * skipped as a duplicate.
         */
        @Override
        public void handleMessage(Message msg) {
            DelayMessage delayMessage = (DelayMessage) msg.obj;
            try {
                showRightNow(delayMessage.context, delayMessage.message);
                modifyStoreByGroupId(delayMessage.context, delayMessage.message.getGroup_id(), null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
