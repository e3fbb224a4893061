/*
 * Answers a page's capability queries. pluginMap ties each module name to a nested class of
 * CordovaActionConstants, and checkSupportApi, getModuleSupportApi and getSupportModule read those
 * classes' static fields by reflection. The same reflection matches event names against
 * CordovaEvent. The class also parses module queries from call arguments, reports the protocol and
 * app versions, moves URL query pairs into intent extras, and holds a shared cached thread pool.
 */
package com.ralvevo.jalsalia.commons.cordova.base;

import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import device.DeviceInfo2;

public class CordovaUtils {
    private static final String VERSION = "1.1";

    /**
     * A cached pool starts threads on demand and reuses idle ones; the field is public and
     * reassignable.
     */
    public static ExecutorService CORDOVA_THREAD_POOL = Executors.newCachedThreadPool();

    /**
     * Filled once in the static block, with keys being the module names a page sends. As a HashMap
     * it gives getSupportModule no fixed order.
     */
    private static Map<String, Class> pluginMap = new HashMap<String, Class>();

    static {
        pluginMap.put("shopping", CordovaActionConstants.shopping.class);
        pluginMap.put("user", CordovaActionConstants.user.class);
        pluginMap.put("share", CordovaActionConstants.share.class);
        pluginMap.put("order", CordovaActionConstants.order.class);
        pluginMap.put("payment", CordovaActionConstants.payment.class);
        pluginMap.put("base", CordovaActionConstants.base.class);
        pluginMap.put("cart", CordovaActionConstants.cart.class);
        pluginMap.put("ui", CordovaActionConstants.ui.class);
        pluginMap.put("h5cache", CordovaActionConstants.h5cache.class);
    }

    private static final String BASEINFO_TYPE_USERNAME = "BASEINFO_TYPE_USERNAME";
    private static final String BASEINFO_TYPE_USERTOKEN = "BASEINFO_TYPE_USERTOKEN";
    private static final String BASEINFO_TYPE_USERTYPE = "BASEINFO_TYPE_USERTYPE";
    private static final String BASEINFO_TYPE_USERID = "BASEINFO_TYPE_USERID";
    private static final String BASEINFO_TYPE_CHANNEL = "BASEINFO_TYPE_CHANNEL";
    private static final String BASEINFO_TYPE_RESOLUTION = "BASEINFO_TYPE_RESOLUTION";
    private static final String BASEINFO_TYPE_PLATFROM = "BASEINFO_TYPE_PLATFROM";
    private static final String BASEINFO_TYPE_MODEL = "BASEINFO_TYPE_MODEL";
    private static final String BASEINFO_TYPE_NETWORK = "BASEINFO_TYPE_NETWORK";

    /**
     * Holds the event names isHasEvent accepts; every declared field's value counts, whatever the
     * case of the field name.
     */
    public static class CordovaEvent {
        /**
         * 活动返回
         */
        public final static String EVENT_TYPE_BACK = "event_type_back";
        /**
         * 设备物理返回
         */
        public final static String EVENT_TYPE_DEVICEBACK = "event_type_deviceback"; // 设备返回
        public final static String EVENT_TYPE_APPPAUSE = "event_type_apppause"; // 应用退后台
        public final static String EVENT_TYPE_APPRESUME = "event_type_appresume"; // 应用返回前台
        public final static String EVENT_TYPE_EVOKE_FACEDETECT_RESULT = "event_type_evoke_facedetect_result";//人脸识别结果回传
        public final static String EVENT_TYPE_REQUEST_LOCATION_RESULT = "event_type_request_location_result";//定位回传
        public final static String event_type_push_status_result = "event_type_push_status_result"; //app端是否开启系统推送
        public final static String EVENT_TYPE_CARDIDENTIFICATION_RESULT = "event_type_cardIdentification_result"; // 微信小客 身份证识别回调
        public final static String EVENT_TYPE_CREATE_QD_RESULT = "event_type_create_qd_result"; // 广告创建结果
        public static final String event_type_select_images_result = "event_type_select_images_result"; // 相册或者拍照人脸照片结果
        public static final String event_type_go_wechat_authorization = "event_type_go_wechat_authorization"; // 微信授权结果
    }

    /**
     * api is the module name and plugin the action value: checkSupportApi("base", "goH5") is true
     * because base declares a field whose value is "goH5". An unknown module or an empty action
     * gives false. A reflection error is swallowed and keeps whatever was found so far.
     */
    public static boolean checkSupportApi(String api, String plugin) {
        boolean isSupport = false;
        if (pluginMap.get(api) != null) {
            try {
                Class pluginClass = pluginMap.get(api);
                Field[] declaredFields = pluginClass.getDeclaredFields();
                for (Field f : declaredFields) {
                    if (TextUtils.isEmpty(plugin)) {
                        continue;
                    }
                    // For a static field, f.get ignores its argument; the loop keeps going after a
                    // match.
                    if (plugin.equals(f.get(pluginClass).toString())) {
                        isSupport = true;
                    }
                }
            } catch (Exception e) {

            }
        }
        return isSupport;
    }

    public static String getAppVersion() {
        return DeviceInfo2.getAppVersionName();
    }

    /**
     * Expects args[0] to be a JSONObject whose values are arrays of strings. For example,
     * {"base":["goH5","check"]} gives one CordovaParam with key "base" and those two values. Any
     * other type throws ClassCastException, and empty args give an empty list.
     */
    public static List<CordovaParam> getModuleParams(JSONArray args) throws JSONException {

        List<CordovaParam> moduleParams = new ArrayList<CordovaParam>();

        // 第一位是对象{["shopping",["goodsDetail"]]}
        if (args.length() != 0) {
            JSONObject moduleJson = (JSONObject) args.get(0);
            // {["shopping",["goodsDetail"]]}
            Iterator<String> keys = moduleJson.keys();
            while (keys.hasNext()) {
                CordovaParam cordovaParam = new CordovaParam();
                String key = (String) keys.next();
                cordovaParam.key = key;
                JSONArray jsonArray = (JSONArray) moduleJson.get(key);
                int valueArrayLength = jsonArray.length();
                List<String> valueList = new ArrayList<String>();
                for (int i = 0; i < valueArrayLength; i++) {
                    valueList.add((String) jsonArray.get(i));
                }
                cordovaParam.valueList = valueList;
                moduleParams.add(cordovaParam);
            }
        }
        return moduleParams;
    }

    /**
     * Only known modules appear in the map, each with its non-empty action values. Unknown names
     * are dropped. After a reflection error the module is still put in the map, with its list as
     * filled so far.
     */
    public static Map<String, List<String>> getModuleSupportApi(List<String> plugin) {
        Map<String, List<String>> map = new HashMap<String, List<String>>();
        for (String key : plugin) {
            if (pluginMap.get(key) != null) {
                List<String> list = new ArrayList<String>();
                try {
                    Class pluginClazz = pluginMap.get(key);
                    Field[] declaredFields = pluginClazz.getDeclaredFields();
                    for (Field f : declaredFields) {
                        String string = f.get(pluginClazz).toString();
                        if (TextUtils.isEmpty(string)) {
                            continue;
                        }
                        list.add(f.get(pluginClazz).toString());
                    }
                } catch (Exception e) {
                }
                map.put(key, list);
            }

        }
        return map;
    }

    /**
     * A fixed "1.1", separate from the app version that getAppVersion returns.
     */
    public static String getProtocolVersion() {
        return VERSION;
    }

    /**
     * Lists the pluginMap keys in HashMap order.
     */
    public static List<String> getSupportModule() {
        List<String> list = new ArrayList<String>();
        try {
            if (pluginMap != null) {
                Set<Map.Entry<String, Class>> entrieset = pluginMap.entrySet();
                for (Map.Entry<String, Class> entry : entrieset) {
                    list.add(entry.getKey());
                }
            }
        } catch (Exception e) {
            return list;
        }
        return list;
    }


    /**
     * True only when event exactly equals a CordovaEvent field value, case included; null or empty
     * gives false.
     */
    public static boolean isHasEvent(String event) {
        if(TextUtils.isEmpty(event)){
            return false ;
        }
        try {
            Field[] declaredFields = CordovaEvent.class.getDeclaredFields();
            for (Field f : declaredFields) {
                if(event.equals(f.get(CordovaEvent.class).toString())){
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return  false;
    }


    /**
     * Turns a universal protocol URL into the router's internal key: the query pairs go into the
     * intent as extras (extras already set keep their values) and the URL without its query is
     * returned. For example, "viprouter://a/b?x=1" puts x=1 and returns "viprouter://a/b".
     */
    public static String convertUniversalurlToInternalurl(String url, android.content.Intent intent) {
        // A null url gives null, and a url without '?' is returned as is.
        if (url == null) {
            return null;
        }
        int index = url.indexOf('?');
        if (index < 0) {
            return url;
        }
        String query = url.substring(index + 1);
        if (intent != null) {
            // With a null intent the query is dropped and only the trimmed URL is returned.
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                // A pair with no '=' or an empty key is skipped; "a=" puts an empty string under
                // key "a".
                if (eq <= 0) {
                    continue;
                }
                String key = android.net.Uri.decode(pair.substring(0, eq));
                if (!intent.hasExtra(key)) {
                    intent.putExtra(key, android.net.Uri.decode(pair.substring(eq + 1)));
                }
            }
        }
        return url.substring(0, index);
    }
}
