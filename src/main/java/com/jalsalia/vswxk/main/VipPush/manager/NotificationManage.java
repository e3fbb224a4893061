/*
 * Turns raw push payloads into shown notifications and registers the device with the push server.
 * messageArrived parses a JSON array, takes its first element as an HttpPushMessage, and then
 * drops it if expired, shows it now, or schedules it on a main-looper Handler. Scheduled messages
 * are also kept in a SharedPreferences JSON store keyed by group id. A per-msg_type map lets a
 * newer group replace a still-pending older one. Shown messages are marked by push id and group
 * id, so repeats are skipped unless tc is 1. initHandler must run before any delayed message is
 * scheduled, since schedule uses the static handler directly.
 */
package com.jalsalia.vswxk.main.VipPush.manager;

import app.config.AppConfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.synerel.sdk.base.utils.JsonUtils;
import com.synerel.sdk.base.utils.PrefConfigStore;
import com.synerel.sdk.base.utils.TaskUtils;
import com.jalsalia.vswxk.base.utils.NotificationHelper;
import com.jalsalia.vswxk.commons.utils.NetworkUtils;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.VipPush.HttpPushMessage;
import com.jalsalia.vswxk.main.VipPush.MqttService;
import com.jalsalia.vswxk.main.VipPush.PushLogger;
import com.jalsalia.vswxk.main.VipPush.PushMultiStyle;
import com.jalsalia.vswxk.main.controller.MainController;

import app.res3.GlobalState;
import app.res3.SessionUtils;
import app.store.StoreLocationManager;
import device.DeviceInfo2;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"WorldReadableFiles"})
public class NotificationManage {
    // Preference key holding a JSON object that maps group id to the raw payload of each message
    // still waiting to be shown.
    public final static String PREFERENCES_KEY_STORE_MESSAGE = "com.ralvevo.jalsalia.push.message.store.key";
    // Key prefix; msg_type is appended, so each type keeps the group id of its latest pending
    // message.
    public static final String PREFERENCES_KEY_MESSAGE_TYPE_MAP_GROUP_ID = "com.ralvevo.jalsalia.push.message.type.map.group.id";
    public static final String PREFERENCES_NAME_STRING = "com.ralvevo.jalsalia.push";
    public static final String REGISTERED = "push_already_registered";
    public static final String SHUTDOWN = "com.jalsalia.vswxk.push.shutdown";
    public static final String LOCAL_NOTIFICATION_CHANNEL = "application";
    public static final String DEFAULT_NOTIFICATION_CHANNEL = "promotion";

    // Maps channel id to display name; getNotificationChannelMap returns this same mutable map.
    private static Map<String,String> mNotificationChannelMap = new HashMap<String, String>(){
        {
            put("promotion", "营销活动");
            put("high_custom_1", "应用通知");
        }
    };

    public static final String LOG_TAG = "com.jalsalia.vswxk.main.VipPush.manager.NotificationManage";

    public final static String LAST_GET_TIME = "last_get_time";

    //Notification类型
    public static final String NOTIFICATION_CHANNEL_VIP = "vip";
    public static final String NOTIFICATION_CHANNEL_XIAOMI = "xiaomi";//小米
    public static final String NOTIFICATION_CHANNEL_HUAWEI = "huawei";//华为
    public static final String NOTIFICATION_CHANNEL_OPPO = "oppo";//OPPO
    public static final String NOTIFICATION_CHANNEL_VIVO = "vivo";//VIVO

    // Notification status sent in the register URL: 1 when notifications are enabled, 3 when they
    // are disabled.
    public static final int PUSH_OPEN = 1;
    public static final int PUSH_CLOSE = 3;

    // Source-only annotation limiting int values to the REG_PLAT_ constants below, which skip the
    // value 2.
    @IntDef({ REG_PLAT_VIP, REG_PLAT_MI, REG_PLAT_HUAWEI, REG_PLAT_MEIZU, REG_PLAT_OPPO, REG_PLAT_VIVO })
    @Retention(RetentionPolicy.SOURCE)
    public @interface RegPlatType {}

    public static final int REG_PLAT_VIP = 0;
    public static final int REG_PLAT_MI = 1;//小米
    public static final int REG_PLAT_HUAWEI = 3;//华为
    public static final int REG_PLAT_MEIZU = 4;//魅族
    public static final int REG_PLAT_OPPO = 5;//OPPO
    public static final int REG_PLAT_VIVO = 6;//VIVO

    // URL-encodes with the platform default charset and passes null through, so string
    // concatenation later writes the text null.
    private static String encode(String url){
        if(url != null){
            return java.net.URLEncoder.encode(url);
        }else{
            return null;
        }
    }

    public static String getApp_version(){
        AppConfig appConfig = AppConfig.getInstance();
        return "7.19.5";
    }

    // Created once by initHandler on the main looper; schedule and updateMessageTypeMapGroupId
    // both use it directly.
    private static Handler handler;

    // Attached to a delayed Handler message so the show step receives both the message and its
    // context.
    public static class ScheduledMessage{

        public HttpPushMessage message;
        public Context context;
    }

    static class MyHandler extends Handler {

        MyHandler(Looper looper) {
            super(looper);
        }

        /**
         * Runs on the main looper when a delay expires. It shows the message, then puts null for
         * its group, which removes that key from the pending store in org.json.
         */
        @Override
        public void handleMessage(Message msg) {
            try {
                ScheduledMessage scheduledMessage = (ScheduledMessage) msg.obj;
                showRightNow(scheduledMessage.context, scheduledMessage.message);

                modifyStoreByGroupId(scheduledMessage.context, scheduledMessage.message.getGroup_id(), null);
            } catch (JSONException e) {
                VSLog.error(getClass(),e);
            }
        }
    }

    // A message counts as seen if either its push id or its group id was flagged by save; both
    // flags persist in the push preferences file.
    private static boolean isDuplicate(Context context, HttpPushMessage message){
        String pushId = message.getPush_id();
        String group_id = message.getGroup_id();

        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME_STRING, Context.MODE_PRIVATE);

        boolean isExist = sp.getBoolean("push_id_" + pushId, false);
        boolean isGroupExist = sp.getBoolean("group_id_" + group_id, false);
        return isExist || isGroupExist;
    }

    public static void sendFormatErrorStats(String data) {
        String message = "自建push，收到空消息 message：" + data;
        PushLogger.error(NotificationManage.class, message);
    }

    // Builds the GET URL for device registration from device, session, location and build details,
    // with each query value URL-encoded. A user code equal to the literal text null is sent as
    // empty.
    public static String getPushRegisterUrl(Context context,boolean isVipPush,int status, int regPlat, String regId){

        String deviceToken = DeviceInfo2.getDeviceToken();
        String warehouse = StoreLocationManager.getWarehouseName();
        String channel = GlobalState.lastTitle;
        String utoken = SessionUtils.getUcode();
        if("null".equals(utoken)){
            utoken = "";
        }

        deviceToken = encode(deviceToken);
        warehouse = encode(warehouse);
        channel = encode(channel);
        utoken = encode(utoken);

        String app_name = "weixiangke_android";
        regId = encode(regId);
        String rom = System.getProperty("http.agent","");
        rom = encode(rom);
        String url = "http://register.push.example/apns/device_reg?app_name=" + encode(app_name) +
                "&app_version=" + getAppversionCode(context) +
                "&device_token=" + deviceToken + "&status=" + status +
                "&warehouse=" + warehouse + "&manufacturer=" + encode(android.os.Build.MANUFACTURER) +
                "&device=" + encode(android.os.Build.MODEL) + "&os_version=" + android.os.Build.VERSION.SDK_INT +
                "&channel=" + channel + "&vipruid=" + utoken + "&regPlat=" + regPlat +"&regid=" + regId+"&rom="+rom;

        PushLogger.error(NotificationManage.class,"deviceToken："+deviceToken);
        // Non-VIP platforms repeat the vendor id and platform under extra keys; for example,
        // regPlat 3 with regId abc appends &mf_cid=abc&mf_regPlat=3.
        if(regPlat != REG_PLAT_VIP){
            url = url + "&mf_cid=" + regId + "&mf_regPlat=" + regPlat;
        }
        return url;
    }

    // Chooses one of three outcomes by comparing now with the message times. Example: now 1000,
    // expiredTime 0 and showTime 4000 give a 3000 ms delay; the raw payload is stored under the
    // group id and the type map is updated.
    static void handlerNormalMessage(Context context, HttpPushMessage message, String msg) throws JSONException {
        long now = System.currentTimeMillis();
        // 不展示
        if (now >= message.getExpiredTime() && message.getExpiredTime() != 0) {
            String msgFormat = "消息发送时间小于当前时间，当前时间为；%s，发送时间为：%s";
            String formatMsg = String.format(msgFormat,now,message.getExpiredTime());
            PushLogger.error(NotificationManage.class,formatMsg);
        }

        // 展示
        else if (now >= message.getShowTime()) {
            showRightNow(context, message);
        }

        // 延迟展示
        else {
            // The delay is positive here because this branch is reached only when showTime is
            // after now.
            schedule(context, message.getShowTime() - now, message);

            modifyStoreByGroupId(context, message.getGroup_id(), msg);
            updateMessageTypeMapGroupId(context, message.getMsg_type(), message.getGroup_id());
        }
    }

    public static void wrapPushChannel(HttpPushMessage message, String pushChannel){
        message.setPush_channel(pushChannel);
    }

    // Entry point for a raw payload from any channel. An empty payload is reported as a format
    // error, and any exception from parsing or handling is caught and logged.
    public static void messageArrived(Context context, String message , String pushChannel) {
        try {
            HttpPushMessage push = paresJson(message);
            if(push == null){
                sendFormatErrorStats(message);
                return;
            }
            // A null channel leaves whatever push_channel the parsed JSON already carried.
            if (pushChannel != null){
                wrapPushChannel(push, pushChannel);
            }
            MqttService.logStatic("收到新消息: message:" + message);
            handlerNormalMessage(context, push, message);
        }catch (Exception e){
            PushLogger.error(NotificationManage.class,e.getMessage());
        }

    }

    // Expects a JSON array and maps only its first element to HttpPushMessage. Null, empty, {} and
    // [] give null; any other text that is not an array with at least one element throws.
    public static HttpPushMessage paresJson(String jsonStr) throws Exception {
        if (jsonStr != null && !"".equals(jsonStr) && !"{}".equals(jsonStr.trim()) && !"[]".equals(jsonStr.trim())) {
            JSONArray jsonArrray = new JSONArray(jsonStr);
            String json = jsonArrray.get(0).toString();
            return (HttpPushMessage) JsonUtils.fromJson(json,HttpPushMessage.class);
        } else {
            return null;
        }
    }

    // The message code is the group id's hashCode, so updateMessageTypeMapGroupId can cancel this
    // delivery with removeMessages.
    private static void schedule(Context context, long timeLeft, HttpPushMessage message) {
        MqttService.logStatic("消息将在" + timeLeft + "毫秒后显示");


        Message msg = handler.obtainMessage();

        ScheduledMessage scheduledMessage = new ScheduledMessage();
        scheduledMessage.message = message;
        scheduledMessage.context = context;

        msg.obj = scheduledMessage;
        msg.what = message.getGroup_id().hashCode();

        handler.sendMessageDelayed(msg, timeLeft);
    }

    // Keeps one pending group per message type. If the group stored for msgType differs, its
    // delayed message and stored payload are removed before the new group id is recorded. Example:
    // type 5 maps to g1 and g2 arrives, so g1 is cancelled and type 5 then maps to g2.
    private static void updateMessageTypeMapGroupId(Context context, int msgType, String group_id) throws JSONException {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME_STRING, Context.MODE_PRIVATE);

        String msgTypeMapGroupId = sp.getString(PREFERENCES_KEY_MESSAGE_TYPE_MAP_GROUP_ID + msgType, null);

        if (msgTypeMapGroupId != null && !msgTypeMapGroupId.equals(group_id)) {
            handler.removeMessages(msgTypeMapGroupId.hashCode());
            modifyStoreByGroupId(context, msgTypeMapGroupId, null);
            MqttService.logStatic("覆盖group_id为" + msgTypeMapGroupId + "的消息");
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PREFERENCES_KEY_MESSAGE_TYPE_MAP_GROUP_ID + msgType, group_id);
        editor.commit();
    }

    // Reads the whole pending store, sets the entry for group_id (or removes it when msg is null),
    // and writes it back synchronously with commit.
    private static void modifyStoreByGroupId(Context context, String group_id, String msg) throws JSONException {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME_STRING, Context.MODE_PRIVATE);
        String jsonStr = sp.getString(PREFERENCES_KEY_STORE_MESSAGE, "{}");
        JSONObject json = new JSONObject(jsonStr);
        json.put(group_id, msg);
        String s = json.toString();

        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PREFERENCES_KEY_STORE_MESSAGE, s);
        editor.commit();
        MqttService.logStatic("当前存诸： " + s);
    }

    // Flags both ids as seen; isDuplicate reads these flags.
    private static void save(Context context, HttpPushMessage message) {
        String push_id = message.getPush_id();
        String group_id = message.getGroup_id();

        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME_STRING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("push_id_" + push_id, true);
        editor.putBoolean("group_id_" + group_id, true);
        editor.commit();
    }

    // Returns versionName, null when the package has none, or an empty string if the lookup
    // throws.
    private static String getAppversionCode(Context context) {
        String appVersion = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = pi.versionName;
            if(appVersion == null){
                return null;
            }
        } catch (Exception e) {
        }
        return appVersion;
    }

    public static String getDeviceToken(Context context){
        return DeviceInfo2.getDeviceToken();
    }

    public static Map<String, String> getNotificationChannelMap(){
        return mNotificationChannelMap;
    }

    // Reports notification status and platform id to the push server. REGISTERED is set true
    // before the request runs and reset to false only on IOException, so startPushService skips
    // re-registering unless a failure cleared it. The lock covers building and queuing the call,
    // not the network request.
    public static synchronized void register(Context context,boolean isVipPush,int regPlat,String regId) {
        int status;
        if(NotificationHelper.areNotificationsEnabled(context)){
            status = PUSH_OPEN;
        }else{
            status = PUSH_CLOSE;
        }

        MqttService.logStatic("status--------------->" + status);

        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(new Request.Builder().url(getPushRegisterUrl(context,isVipPush,status, regPlat, regId)).build());

        PrefConfigStore.addConfig(context, REGISTERED, Boolean.TRUE);

        TaskUtils.execTask(() -> {
            String json;
            try {
                // An empty body is logged as null; the response is only logged and is not
                // otherwise used.
                json = call.execute().body().string();
                if(TextUtils.isEmpty(json)){
                    json = "null";
                }
                PushLogger.debug(NotificationManage.class,"register: "+json + " | " + regPlat + " | " + regId);
            } catch (IOException e) {
                PushLogger.error(NotificationManage.class,e.getMessage());
                PrefConfigStore.addConfig(context, REGISTERED, Boolean.FALSE);
            }
        });

        TaskUtils.execTask(() -> MainController.submitPushCidMap());
    }

    // With no network, REGISTERED is cleared so the next startPushService tries again; otherwise
    // it registers on the VIP platform with no vendor id.
    public static synchronized void registerVipPush(Context context){
        if (!NetworkUtils.isNetworkConnected(context)){
            PrefConfigStore.addConfig(context, REGISTERED, Boolean.FALSE);
            MqttService.logStatic("无网络，无法注册");
            return;
        }else{
            MqttService.logStatic("注册");
        }
        register(context,true,REG_PLAT_VIP, null);
    }

    // Creates the shared handler on the first call; later calls keep the first one.
    public static void initHandler(Context context){
        if(handler == null){
            handler  = new MyHandler(context.getMainLooper());
        }
    }

    // Starts the MQTT connection only when the service is not in the background, privacy consent
    // is given and a network exists. If the REGISTERED flag is false or absent, it registers again
    // first. Exceptions from start are logged, not thrown.
    public static void startPushService(Context context){
        if (MqttService.getInstance().isInBackground()){
            return;
        }

        if(!MainController.isAgreedPrivacy()){
            return;
        }

        if (!NetworkUtils.isNetworkConnected(context)){
            MqttService.logStatic("无网络");
            return;
        }

        if(!(boolean)PrefConfigStore.getValue(context, REGISTERED, Boolean.class, Boolean.FALSE)) {
            MqttService.logStatic("重新注册");
            registerVipPush(context);
        }

        try {
            startMqttService(context);
        } catch (Exception e) {
            PushLogger.error(NotificationManage.class,"startService error");
        }
    }


    // Requests shutdown by broadcasting the SHUTDOWN action rather than calling the service
    // directly.
    public static void shutdownPush(Context context){
        Intent intentService = new Intent(SHUTDOWN);
        context.sendBroadcast(intentService);
    }

    private static void startMqttService(Context context){
        MqttService.getInstance().start();
    }

    // Marks the message as seen before showing it, so it counts as a duplicate even when
    // notifications are disabled and nothing is shown.
    private static void callImp(Context context, HttpPushMessage message){
        save(context,message);
        if(NotificationHelper.areNotificationsEnabled(context)) {
            new PushMultiStyle(context).showPush(message);
        }
    }

    // Shows a new message; a duplicate is shown again only when tc is 1.
    private static void showRightNow(Context context, HttpPushMessage message) throws JSONException {
        if (!isDuplicate(context, message)) {
            callImp(context, message);
        } else if(message.getTc() == 1){
            callImp(context, message);
        }
    }
}
