/*
 * Contract for one action that a Cordova plugin runs with the JS call's arguments as a JSONArray.
 * execAction returns a result directly, while asyncAction returns a plain Object and processData
 * builds a result from an Object it is given. GetAppBaseInfoAction fills that Object from its own
 * asyncAction output.
 */
package com.ralvevo.jalsalia.commons.cordova.base;

import android.content.Context;

import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * cordova 动作执行器
 */
public interface IAction {

    public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context, JSONArray jsonArray) throws JSONException;

    public Object asyncAction(CordovaPlugin cordovaPlugin, Context context, JSONArray jsonArray);

    public CordovaResult processData(CordovaPlugin cordovaPlugin, Context context, JSONArray jsonArray, Object data);

}
