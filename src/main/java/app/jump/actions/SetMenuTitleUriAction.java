/*
 * Reads title, subTitle and iconUrl from the params extra and logs them. Nothing else is done with
 * the values.
 */
package app.jump.actions;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.synerel.sdk.base.utils.AppLog;

import java.util.List;

import org.json.JSONArray;

/**
 * @description 设置菜单信息的Uri Action
 */

public class SetMenuTitleUriAction implements ActionHandler {

    @Override
    public Object callAction(Context context, Intent intent) {
        String params = intent.getStringExtra("params");
        List<CordovaParam> list = null;
        try {
            list = JsonUtil.toList(new JSONArray(params));
        } catch (Exception e) {
            // A parse failure leaves the list null, so the loop below is skipped and all three
            // values are logged as null.
            e.printStackTrace();
        }
        String title = null;
        String subTitle = null;
        String iconUrl = null;

        if (list != null) {
            // If a key repeats, the later pair overwrites the earlier value.
            for (CordovaParam para : list) {
                if ("title".equals(para.key)) {
                    title = para.value;
                } else if ("subTitle".equals(para.key)) {
                    subTitle = para.value;
                } else if ("iconUrl".equals(para.key)) {
                    iconUrl = para.value;
                }
            }
        }
        AppLog.info(getClass(), "SetMenuTitleUriAction title = " + title + ", subTitle = " + subTitle
                + ", iconUrl = " + iconUrl);
        // Returns null instead of a CordovaResult object.
        return  null;
    }
}
