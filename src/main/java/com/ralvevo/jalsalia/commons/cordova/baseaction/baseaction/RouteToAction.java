/*
 * Routes a page request from web content to a native screen, a web page or a mini program.
 * execAction reads a name and params from the first argument and decodes the params. Live-room
 * names are handled there through a confirmation dialog; any other name goes to routeToPage.
 * routeToPage takes the first route whose path equals the name and dispatches on its type to
 * jumpNative or jumpH5OrApplet. The route list is cached in the static routeList and loaded from
 * the "h5" KvStore, or from the web_routeto.json asset when nothing is stored. Both jump methods
 * copy the current activity's intent, add extras and hand it to UrlRouterManager.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import app.gson.ImageUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AppConstants;
import com.synerel.sdk.base.utils.JsonUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.commons.utils.KvStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面路由
 */
public class RouteToAction extends BaseCordovaAction {

    /**
     * Read once at class load; it gates every debug log in this class.
     */
    private static final boolean dbg = AppContext.getInstance().isSlowImageEnabled();
    /**
     * Maps a route path to the router action for native jumps; jumpNative fails for a type 1 route
     * whose path has no entry here.
     */
    private static final Map<String, String> jumpNativeMap = new HashMap<>();
    public static final String wxk_web_routeto_list = "wxk_web_routeto_list";
    /**
     * Shared by all instances; getWebRouteList reloads it when it is empty or the stored changed
     * flag is set.
     */
    private static List<WebRouteTo> routeList;

    static {
        jumpNativeMap.put("productdetail/main", "viprouter://host/action/wxk_detail_page");
    }

    /**
     * Returns a copy with each string value URL-decoded as UTF-8; a value that fails to decode,
     * and every non-string value, is copied as it is. If the copy throws a JSONException, the
     * input is returned instead.
     */
    private static JSONObject decodeParamsIfNeeded(JSONObject paramsObject) {
        if (paramsObject == null) return null;

        // A keep_params value of "1" returns the input untouched.
        if (TextUtils.equals("1", paramsObject.optString("keep_params", null))) {
            // 用户明确要求不做decode，防止转义两次
            return paramsObject;
        }

        try {
            JSONObject paramsDecode = new JSONObject();
            Iterator<String> keys = paramsObject.keys();
            String key;
            Object valueObj;
            while (keys.hasNext()) {
                key = keys.next();
                valueObj = paramsObject.opt(key);
                if (valueObj instanceof String) {
                    try {
                        // URLDecoder also turns '+' into a space, so "a+b%26c" becomes "a b&c".
                        paramsDecode.put(key, URLDecoder.decode((String) valueObj, "UTF-8"));
                    } catch (Exception t) {
                        paramsDecode.put(key, valueObj);
                    }
                } else {
                    paramsDecode.put(key, valueObj);
                }
            }
            return paramsDecode;
        } catch (JSONException e) {
            // Ignored
        }
        return paramsObject;
    }

    /**
     * Copies the activity's launch intent so its extras travel with the jump; a non-activity
     * context or a null intent yields an empty Intent.
     */
    public static Intent deepCopyIntent(Context context) {
        if (!(context instanceof Activity)) return new Intent();

        Intent originIntent = ((Activity) context).getIntent();
        return originIntent == null ? new Intent() : new Intent(originIntent);
    }

    @SuppressWarnings("unchecked")
    private static List<WebRouteTo> getLocalWebRouteList() {
        InputStream is = null;
        try {
            is = BaseApplication.getAppContext().getAssets()
                    .open("web_routeto.json");
            return new Gson().fromJson(new JsonReader(new InputStreamReader(is)),
                    new TypeToken<ArrayList<WebRouteTo>>() {
                    }.getType());
        } catch (IOException e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Ignored
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    static List<WebRouteTo> getWebRouteList() {
        try {
            KvStore prefs = KvStore.getNamed("h5");
            if (routeList == null || routeList.isEmpty() || prefs.getBool("wxk_web_routeto_list_changed", false)) {
                String jsonStr = prefs.getString(wxk_web_routeto_list, null);
                if (TextUtils.isEmpty(jsonStr)) {
                    // With nothing stored and an empty cache, the asset list is cached and
                    // returned at once, leaving the changed flag as it was.
                    if (routeList == null || routeList.isEmpty()) {
                        return routeList = getLocalWebRouteList();
                    }
                }
                routeList = (List<WebRouteTo>) JsonUtils.fromJsonType(jsonStr, new TypeToken<ArrayList<WebRouteTo>>() {
                }.getType());
                // The changed flag is cleared and flushed only after a parse gives a non-null
                // list, so a failed parse is tried again on the next call.
                if (routeList != null) {
                    prefs.setBool("wxk_web_routeto_list_changed", false);
                    prefs.flush(false);
                }
            }
        } catch (Throwable t) {
            if (dbg) {
                Log.e(RouteToAction.class.getSimpleName(), "getWebRouteList", t);
            }
        }
        return routeList;
    }

    /**
     * 唯品会 group id
     */
    private void gotoVipAvRoom(final Context context, final String vip_group_id) {
        // Asks for confirmation, then opens an external app through a custom-scheme link carrying
        // the URL-encoded group id; a toast is shown when no activity handles it.
        AlertDialog.Builder ab = new AlertDialog.Builder(context);
        ab.setTitle(null).setMessage("即将离开唯享客APP，打开唯品会APP")
                .setPositiveButton("允许", (dialog, which) -> {
                    try {
                        Intent intent;
                        try {
                            intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("jalsalia://showAVRoom?group_id="
                                            + URLEncoder.encode(vip_group_id, "UTF-8")));
                        } catch (UnsupportedEncodingException e) {
                            // Java guarantees UTF-8 support, so this wrap only satisfies the
                            // checked exception.
                            throw new RuntimeException(e);
                        }
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException one) {
                        ToastUtils.showLongToast("无法跳转");
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> {

                });
        ab.create().show();
    }

    /**
     * 微信小程序 联动直播间
     */
    private void gotoVipMiniAvRoom(final Context context, final String wx_group_id) {
        // On confirmation, registers the app with the WeChat SDK and sends a launch request for
        // the release build of a mini program, with the encoded group id in the page path; any
        // exception shows a toast.
        AlertDialog.Builder ab = new AlertDialog.Builder(context);
        ab.setTitle(null).setMessage("即将离开唯享客APP，打开唯品会小程序")
                .setPositiveButton("允许", (dialog, which) -> {
                    try {
                        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, AppConstants.wxAppId);
                        msgApi.registerApp(AppConstants.wxAppId);
                        String userName = "YOUR_MINI_PROGRAM_ID";
                        String pathWxGroupId = URLEncoder.encode(wx_group_id, "UTF-8");
                        String path = "jalsalia/live/pages/live/index?group_id=" + pathWxGroupId;
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = userName;
                        req.path = path;
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                        msgApi.sendReq(req);
                    } catch (Exception e) {
                        ToastUtils.showLongToast("无法跳转");
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> {

                });
        ab.create().show();
    }

    /**
     * Builds the target URL from the route template and the caller's params, then opens it. For
     * type 2, the first configured key with a non-empty value replaces the whole url. For other
     * types, each ${key} is filled in, so "p?id=${id}" with {"id":7} gives "p?id=7".
     */
    private boolean jumpH5OrApplet(WebRouteTo route, JSONObject paramsObject, Context context) {
        try {
            String url = route.url;
            Map<String, String> params = route.params;
            // With no configured keys or no params object, no values are filled in; only the
            // placeholder removal below applies.
            if (!(params == null || params.isEmpty() || paramsObject == null)) {
                Object item;
                for (String key : params.keySet()) {
                    if (TextUtils.isEmpty(key)) continue; // 此路由参数指定时有误，不作考虑
                    item = paramsObject.opt(key);
                    String value = null;
                    // Missing or JSON-null values count as empty, so their placeholder becomes
                    // empty text.
                    if (item != null && item != JSONObject.NULL) {
                        value = item.toString();
                    }
                    if (value == null) value = "";
                    if (route.type == 2) {//先选取动态地址
                        if (!TextUtils.isEmpty(value)) {
                            url = value;
                            break;
                        }
                    } else {
                        // Only the first occurrence of each placeholder is replaced;
                        // quoteReplacement keeps any $ or backslash in the value literal.
                        url = url.replaceFirst("\\$\\{" + key + "\\}", Matcher.quoteReplacement(value));
                    }
                }
            }
            // 把没有匹配上的$路径数据给肢解
            if (url.indexOf('$') >= 0) {
                // Placeholders left unfilled are removed, so "p?id=7&s=${s}" becomes "p?id=7&s=".
                url = url.replaceAll("\\$\\{[^}]*\\}", "");
            }
            Intent intent = deepCopyIntent(context);
            if (dbg) {
                Log.i("HahaWebView", RouteToAction.class.getSimpleName() + "::jumpH5OrApplet:" + url);
            }
            // Type 3 goes to the mini-program action via the appletUrl extra; every other type,
            // including 2, opens the in-app web view via __url__.
            if (route.type == 3) {
                intent.putExtra("appletUrl", url);
                UrlRouterManager.getInstance().callAction(context, "viprouter://host/action/share_go_to_wx_applet", intent);
            } else {
                intent.putExtra("__url__", url);
                UrlRouterManager.getInstance().callAction(context, "viprouter://host/action/h5_cordovar_webview", intent);
            }
            return true;
        } catch (Throwable t) {
            if (dbg) {
                Log.e(RouteToAction.class.getSimpleName(), "jumpH5", t);
            }
            return false;
        }
    }

    /**
     * Looks up the router action by the requested name, not by route.url, then copies the mapped
     * params into the intent and flags it with route2Native.
     */
    private boolean jumpNative(String action, WebRouteTo route, JSONObject paramsObject, Context context) {
        try {
            String viprouter = jumpNativeMap.get(action);
            if (TextUtils.isEmpty(viprouter)) {
                // 未找到对应的路由协议
                return false;
            }
            Intent intent = deepCopyIntent(context);
            putTargetParams(paramsObject, route.params, intent);
            intent.putExtra("route2Native", true);
            UrlRouterManager.getInstance().callAction(context, viprouter, intent);
            return true;
        } catch (Throwable t) {
            if (dbg) {
                Log.e(RouteToAction.class.getSimpleName(), "jumpNative", t);
            }
            return false;
        }
    }

    /**
     * Accepts a JSONObject as it is, or a JSON string. Null, JSON null, an empty string and any
     * other type give null. A malformed string gives an empty object, which still reaches
     * decodeParamsIfNeeded.
     */
    private static JSONObject parseParamsObject(Object paramsObj) {
        if (paramsObj == null || paramsObj == JSONObject.NULL) return null;

        if (paramsObj instanceof JSONObject) {
            return (JSONObject) paramsObj;
        }
        if (paramsObj instanceof String) {
            String paramsStr = (String) paramsObj;
            if (TextUtils.isEmpty(paramsStr)) {
                return null;
            }
            try {
                return new JSONObject(paramsStr);
            } catch (JSONException t) {
                if (dbg) {
                    Log.e(RouteToAction.class.getSimpleName(), "parseParamsObject malformed: " + paramsStr, t);
                }
                return new JSONObject();
            }
        }
        return null;
    }

    /**
     * H5提供的是json对象
     */
    private static void putTargetParams(JSONObject paramsObject, Map<String, String> params, Intent intent) {
        // Copies each param named by a map key into an extra named by the map value, keeping its
        // type. A Double is stored as a float extra, and missing or other-typed values, such as
        // nested objects, are skipped.
        if (params == null || params.isEmpty() || paramsObject == null) return;

        Object item;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            item = paramsObject.opt(entry.getKey());
            if (item instanceof String) {
                intent.putExtra(entry.getValue(), (String) item);
            } else if (item instanceof Boolean) {
                intent.putExtra(entry.getValue(), ((Boolean) item).booleanValue());
            } else if (item instanceof Integer) {
                intent.putExtra(entry.getValue(), ((Integer) item).intValue());
            } else if (item instanceof Long) {
                intent.putExtra(entry.getValue(), ((Long) item).longValue());
            } else if (item instanceof Double) {
                intent.putExtra(entry.getValue(), ((Double) item).floatValue());
            } else if (item instanceof Byte) {
                intent.putExtra(entry.getValue(), ((Byte) item).byteValue());
            }
        }
    }

    /**
     * Uses only the first route whose path equals the action; a missing list or no match returns a
     * default result.
     */
    private CordovaResult routeToPage(Context context, String action, JSONObject paramsObject) {
        if (dbg) {
            Log.i(RouteToAction.class.getSimpleName(), action + "\n\t" + paramsObject);
        }
        CordovaResult cordovaResult = new CordovaResult();
        List<WebRouteTo> routeList = getWebRouteList();
        if (routeList == null) {
            return cordovaResult; // 没有对应的路由信息
        }
        for (WebRouteTo routeTo : routeList) {
            if (!TextUtils.equals(action, routeTo.path)) continue;
            if (dbg) {
                Log.i("HahaWebView", RouteToAction.class.getSimpleName() + "::routeToPage:" + routeTo);
            }
            if (routeTo.type == 1) {
                cordovaResult.isSuccess = jumpNative(action, routeTo, paramsObject, context);
            } else {
                cordovaResult.isSuccess = jumpH5OrApplet(routeTo, paramsObject, context);
            }
            break;
        }
        return cordovaResult;
    }

    @Override
    public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context, JSONArray args) {
        String action = null;
        JSONObject paramsObject = null;

        try {
            // Only the first argument is read, and only when it is a JSON object.
            if (args != null && args.length() > 0) {
                Object object = args.get(0);
                if (object instanceof JSONObject) {
                    JSONObject routeJsonObject = (JSONObject) object;
                    action = routeJsonObject.optString("name", null);
                    paramsObject = parseParamsObject(routeJsonObject.opt("params"));
                    if (paramsObject != null) {
                        paramsObject = decodeParamsIfNeeded(paramsObject);
                    }
                }
            }
            if (!TextUtils.isEmpty(action)) {
                // Live-room names bypass the route list. The installed-app checks prefer the
                // external app link, then the mini program, else show a toast; a missing
                // live_group_id only shows a toast.
                if (action.contains("livevideo/video/action/avlive") && paramsObject != null) {
                    String live_group_id = paramsObject.optString("live_group_id", null);
                    if (!TextUtils.isEmpty(live_group_id)) {
                        if (ImageUtils.isPackageInstalled(context, "com.ralvevo.jalsalia")) {//唯品会app
                            gotoVipAvRoom(context, live_group_id);
                        } else if (ImageUtils.isPackageInstalled(context, "com.tencent.mm")) {//微信小程序
                            gotoVipMiniAvRoom(context, live_group_id);
                        } else {
                            ToastUtils.showLongToast("没有安装唯品会APP和微信，无法跳转");
                        }
                    } else {
                        ToastUtils.showLongToast("获取不到直播间参数");
                    }
                } else {
                    // Only this branch returns the routing result; the live-room branch and any
                    // exception fall through to a new default result.
                    return routeToPage(context, action, paramsObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new CordovaResult();
    }

    /**
     * One route entry, built by Gson from the asset or the stored JSON; path is compared with the
     * requested name.
     */
    static class WebRouteTo implements Serializable {
        public String name;
        public String path;
        /**
         * 原型页地址，type为2时可被参数值整体替换
         */
        public String url;
        /**
         * 路由编号 1=native，2=H5动态路由, 3=小程序，其余为H5
         */
        public int type;
        /**
         * 跳转参数配置
         * type=1时，key=H5参数键名，value=native目标接收字段
         * type=2时，key对应的参数有值则替换整个url，否则保持默认url
         * 其余类型，用key对应的参数值替换url中的${key}，没有匹配上的${}会被清除
         */
        public Map<String, String> params;

        @Override
        public String toString() {
            // Used in the routeToPage debug log.
            return "{" +
                    "name='" + name + '\'' +
                    ", path='" + path + '\'' +
                    ", url='" + url + '\'' +
                    ", type=" + type +
                    ", params=" + params +
                    '}';
        }
    }
}
