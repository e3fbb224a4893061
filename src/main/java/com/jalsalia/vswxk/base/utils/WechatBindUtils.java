/*
 * Starts the WeChat-binding screen and reads what it returns. startBindWechat launches
 * ShareBonusBindWxActivity straight away when a session is remembered. Otherwise it first asks a
 * BaseCommonActivity to log in and launches from the login callback. The remaining methods turn
 * the returned Intent into an op flag or a request-parameter map.
 */
package com.jalsalia.vswxk.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.model.entity.WxkUserWechatInfo;
import com.jalsalia.vswxk.main.ui.activity.ShareBonusBindWxActivity;

import java.util.HashMap;
import java.util.Map;

import app.res3.SessionUtils;

/**
 * 微信绑定相关
 */
public abstract class WechatBindUtils {

    /**
     * 解析OP标志
     * @param data intent data
     * @return op 为 1 或 3 时返回 1，否则返回 0
     */
    public static int getOpFlag(Intent data) {
        if (data==null) {
            return 0;
        }
        // A missing op extra reads as 0.
        int op=data.getIntExtra("op", 0);
        if (op==1) {
            return 1;
        } else if(op==2){
            return 0;
        } else if (op==3) {
            return 1;
        }
        return 0;
    }

    public static Map getWechatInfoParams(Intent data) {
        // A null Intent gives null, but an Intent without WX_USER_INFO gives an empty map.
        if (data == null) {
            return null;
        }
        WxkUserWechatInfo wxkUserWechatInfo = (WxkUserWechatInfo) data.getSerializableExtra("WX_USER_INFO");
        Map params = new HashMap();

        // Only non-empty fields are copied, so a blank wechatName leaves that key out of the map
        // entirely.
        if (wxkUserWechatInfo != null) {
            if (!TextUtils.isEmpty(wxkUserWechatInfo.ucode)) {
                params.put("ucode", wxkUserWechatInfo.ucode);
            }
            if (!TextUtils.isEmpty(wxkUserWechatInfo.wechatName)) {
                params.put("wechatName", wxkUserWechatInfo.wechatName);
            }
            if (!TextUtils.isEmpty(wxkUserWechatInfo.wechatPicture)) {
                params.put("wechatPicture", wxkUserWechatInfo.wechatPicture);
            }
            if (!TextUtils.isEmpty(wxkUserWechatInfo.wechatPayInfoListUrl)) {
                params.put("wechatPayInfoListUrl", wxkUserWechatInfo.wechatPayInfoListUrl);
            }
        }
        return params;
    }


    public static void startBindWechat(final Activity activity){
        if (SessionUtils.isRemembered()){
            launchBindActivity(activity);
        }else{
            // With no remembered session and an activity that is not a BaseCommonActivity, the
            // call does nothing.
            if (activity instanceof BaseCommonActivity) {
                ((BaseCommonActivity) activity).requestLoginForCallback(
                        new MainController.ILoginCallback() {
                            public void onLoginSucceed(Context context) {
                                // Binding launches from the original activity, not the callback's
                                // context, so the result comes back to the caller.
                                launchBindAfterLogin(activity,context);
                            }
                        },true
                );
            }
        }
    }
    private static void launchBindActivity(Context context) {
        // The ucode is read at launch time, so after a fresh login it belongs to the new session.
        String ucode = SessionUtils.getUcode();
        Intent bindWxIntent = new Intent(context, ShareBonusBindWxActivity.class);
        bindWxIntent.putExtra("ucode",ucode);
        // Request code 8002 identifies this result in the caller's onActivityResult. A
        // non-Activity context starts the screen without expecting a result.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(bindWxIntent, 8002);
        }else{
            context.startActivity(bindWxIntent);
        }
    }
    private static void launchBindAfterLogin(Activity activity,Context context) {
        launchBindActivity(activity);
    }
}
