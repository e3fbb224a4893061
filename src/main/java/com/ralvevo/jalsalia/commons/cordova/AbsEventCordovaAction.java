/*
 * Base for Cordova actions that answer JavaScript later by firing named events back into the page.
 * execAction checks that the caller's Context implements OnRaiseCordovaActionEvent and that the
 * plugin's web view is a VipCordovaWebView, keeps that web view, and hands control to the
 * subclass's onExecAction. The subclass then calls sendEvent, which turns its result into JSON
 * with createEventResult and runs the page function registered for that event name. Actions can
 * register with the host Context to receive handleActivityResult and unregister afterwards;
 * destroy drops the web view so later events are not delivered.
 */
package com.ralvevo.jalsalia.commons.cordova;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.webview.VipCordovaWebView;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaWebView;
import com.jalsalia.vswxk.commons.utils.AppContext;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsEventCordovaAction<T> extends BaseCordovaAction {
    /**
     * Implemented by the host Context; execAction rejects any Context that lacks it, and the
     * register calls pass this action to it.
     */
    public static interface OnRaiseCordovaActionEvent {
        void registerHandleActivityResult(AbsEventCordovaAction<?> action);
        void unregisterHandleActivityResult(AbsEventCordovaAction<?> action);
        Activity getActivity();
    }

    public int requestCode = 0;

    /**
     * Set only by a successful execAction and cleared by destroy; sendEvent returns false while it
     * is null.
     */
    protected VipCordovaWebView webView;

    protected abstract JSONObject createEventResult(T jsEvent) throws JSONException;

    protected abstract void onExecAction(Context context, JSONArray data);

    @Override
    public CordovaResult execAction(CordovaPlugin targetPlugin, Context context, JSONArray data) {
        final CordovaResult cordovaResult = new CordovaResult();
        // A failed check returns code 0 without calling onExecAction and leaves webView as it was.
        if (!(context instanceof OnRaiseCordovaActionEvent) || targetPlugin == null || !(targetPlugin.webView instanceof VipCordovaWebView)) {
            cordovaResult.setCode(0);
            cordovaResult.setMsg("not in webview!");
            if (dbg) {
                Log.w(getClass().getSimpleName(), "not in webview!");
            }
            return cordovaResult;
        }
        this.webView = (VipCordovaWebView) targetPlugin.webView;
        // Code 1 is returned as soon as onExecAction returns; results produced later reach the
        // page through sendEvent, not through this object.
        cordovaResult.setCode(1);

        //调用动作
        onExecAction(context, data);

        return cordovaResult;

    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * 注册处理Activity返回结果的方法
     */
    protected void registerHandleActivityResult(Context context) {
        if (context instanceof OnRaiseCordovaActionEvent) {
            ((OnRaiseCordovaActionEvent) context).registerHandleActivityResult(this);
        }
    }

    /**
     * 处理结果
     *
     * @param requestCode 请求码
     * @param data        返回数据
     */
    public abstract void handleActivityResult(int requestCode, Intent data);

    private static void loadUrlOnUI(final VipCordovaWebView webView, final String url) {
        // WebView calls must run on the main thread, so calls from other threads post the load and
        // return before it happens.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(url);
                }
            });
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Read once at construction; when true, a missing web view in sendEvent throws instead of only
     * logging.
     */
    private final boolean dbg = AppContext.getInstance().isSlowImageEnabled();

    protected boolean sendEvent(String eventName, T response) {
        if (webView == null) {
            if (dbg) {
                throw new NullPointerException("webView");
            } else {
                Log.w(getClass().getSimpleName(), "U need set webView!");
            }
            return false;
        }
        if (null != webView.eventMap) {
            // eventMap maps an event name to a page function name; a missing map or unknown name
            // makes sendEvent return false.
            final String js = webView.eventMap.get(eventName);
            if (js != null) {
                try {
                    // Example: eventMap entry "done" to "cb" with a result whose JSON is {"ok":1}
                    // loads javascript:cb({"ok":1}); true means the load was issued, not that the
                    // script ran.
                    String url = "javascript:" + js + "(" + createEventResult(response).toString() + ")";
                    loadUrlOnUI(webView, url);
                    if (AppContext.getInstance().isSlowImageEnabled()) {
                        Log.i(getClass().getSimpleName(), url);
                    }
                    return true;
                } catch (Exception e) {
                    Log.w(AbsEventCordovaAction.class.getSimpleName(), e);
                }
            }
        }

        return false;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * 取消处理Activity返回结果的方法
     *
     * @param context
     */
    protected void unregisterHandleActivityResult(Context context) {
        if (context instanceof OnRaiseCordovaActionEvent) {
            ((OnRaiseCordovaActionEvent) context).unregisterHandleActivityResult(this);
        }
    }

    public void destroy() {
        // After this, sendEvent cannot reach the page until execAction runs again.
        this.webView = null;
    }
}
