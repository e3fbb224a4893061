/*
 * Holds, for one named native action, the flag that tells BaseCordovaPlugin whether to answer the
 * call at once, plus default processData and asyncAction hooks that return null. The constructor
 * calls initIsNeedAsyncAction, so a subclass that overrides it sets its own default before any
 * caller reads the flag. addEnterBusinessParams copies the web view's business parameters into the
 * first call argument when that argument is a JSONObject.
 */
package com.ralvevo.jalsalia.commons.cordova.base;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaWebView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseCordovaAction implements IAction {
    /**
     * Read by BaseCordovaPlugin.execute: when true, execute skips execAction and sends no reply,
     * so the action has to answer by its own path.
     */
    protected boolean isNeedAsyncAction = false;

    public BaseCordovaAction() {
        // Overridable call from the constructor: an override runs before the subclass's field
        // initializers, so it must not rely on subclass fields.
        initIsNeedAsyncAction();
    }


    /**
     * A map key is added only when the first argument lacks it and its value is non-empty, so
     * values sent by the page win. For example, map {a=1, b=""} with args [{"a":"x"}] leaves the
     * object unchanged. The object is changed in place, and any other argument shape is left
     * alone.
     */
    public void addEnterBusinessParams(final CordovaPlugin plugin, final JSONArray args) {
        if (plugin != null && plugin.webView != null) {
            HashMap<String, String> map = plugin.webView.getBusinessParams();
            if (map != null && args != null) {
                try {
                    if (args.length() > 0) {
                        Object object = args.get(0);
                        if (object instanceof JSONObject) {
                            JSONObject json = (JSONObject) object;
                            Set<String> keys = map.keySet();
                            Iterator<String> iterator = keys.iterator();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                String value = map.get(key);
                                if (!json.has(key) && !TextUtils.isEmpty(value)) {
                                    json.put(key, value);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // JSON errors are printed and swallowed; keys put before the failure stay in
                    // the object.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public CordovaResult processData(CordovaPlugin plugin, Context context, JSONArray args, Object asyncData) {
        return null;
    }

    public void initIsNeedAsyncAction() {
        isNeedAsyncAction = false ;
    }

    public boolean isNeedAsyncAction() {
        return isNeedAsyncAction ;
    }

    public void setNeedAsyncAction(boolean isNeedAsyncAction) {
        this.isNeedAsyncAction = isNeedAsyncAction ;
    }

    @Override
    public Object asyncAction(CordovaPlugin plugin, Context context, JSONArray args) {
        return null;
    }

}
