/*
 * Lets a web page inside the special Cordova web activity switch pull-to-refresh on or off.
 * callAction reads the "params" extra as a JSON array of key/value pairs and looks for the "flag"
 * entry. Refresh is enabled only when that entry equals "1". In any other context nothing changes,
 * and the returned result keeps its default success value.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.IUrlRouterCallAction;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshTecentWebView;
import com.jalsalia.vswxk.promotion.ui.activity.SpecialCordovaWebActivity;

import java.util.List;

import org.json.JSONArray;

/**
 * 是否可以可以下拉刷新Action
 */
public class CanPull2RefreashUriAction implements IUrlRouterCallAction {
    @Override
    public Object callAction(Context context, Intent intent) {
        String parms = intent.getStringExtra("params");
        CordovaResult cordovaResult = new CordovaResult();
        // The refresh view is reached through a cast to this activity, so the whole action is
        // skipped for any other context.
        boolean isSpecialActivity = context instanceof SpecialCordovaWebActivity;
        try {
            if (isSpecialActivity) {
                JSONArray jsonArray = new JSONArray(parms);
                List<CordovaParam> cordovaParams = JsonUtil.toList(jsonArray);
                String flag = null;
                // Only the first "flag" entry counts, because the loop breaks on it; when no entry
                // is found, flag stays null.
                for (CordovaParam cordovaParam : cordovaParams) {

                    if ("flag".equals(cordovaParam.key)) {
                        flag = cordovaParam.value;

                        break;
                    }
                }
                PullToRefreshTecentWebView pullToRefreshTecentWebView = ((SpecialCordovaWebActivity) context).getRefreshWebview();

                if (pullToRefreshTecentWebView != null) {
                    // TextUtils.equals treats null as unequal to "1", so a missing flag, or a
                    // value such as "0" or "true", turns refresh off.
                    if (TextUtils.equals("1", flag)) {

                        pullToRefreshTecentWebView.setPullRefreshEnabled(true);
                    } else {

                        pullToRefreshTecentWebView.setPullRefreshEnabled(false);
                    }
                }

                // Success is set only after the JSON parsed and the view was handled; an exception
                // thrown while parsing skips this line.
                cordovaResult.isSuccess = true;
            }
        } catch (Exception e) {

        }
        return cordovaResult;
    }
}
