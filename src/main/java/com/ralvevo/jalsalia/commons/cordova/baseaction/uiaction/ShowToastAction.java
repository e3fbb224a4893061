/*
 * Cordova action that converts its JSON argument array into a list of CordovaParam entries and
 * checks each entry for the "content" key. execAction sets isSuccess only when that parsing
 * finishes without throwing. Any exception is swallowed and the result is still returned.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.uiaction;

import android.content.Context;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;

import java.util.List;

public class ShowToastAction extends BaseCordovaAction {

    private void doShowToastAction(CordovaPlugin cordovaPlugin, Context ctx, JSONArray params)
            throws Exception {
        // JsonUtil.toList may throw; the exception propagates to execAction.
        List<CordovaParam> cordovaParams = JsonUtil.toList(params);
        for (CordovaParam cordovaParam : cordovaParams) {
            if ("content".equals(cordovaParam.key)) {

            }
        }

    }

    @Override
    public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context ctx, JSONArray params) {
        CordovaResult result = new CordovaResult();
        try {
            doShowToastAction(cordovaPlugin, ctx, params);
            // Reached only if doShowToastAction returned normally; on an exception isSuccess is
            // left as CordovaResult set it.
            result.isSuccess = true;
        } catch (Exception e) {
        }
        return result;
    }
}
