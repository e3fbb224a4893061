/*
 * Splits a push message's key value into parts, returning early when it is null or empty.
 */
package com.jalsalia.vswxk.push;

import android.app.Activity;
import android.text.TextUtils;

/**
 * 推送消息点击跳转页面封装
 */

public class PushPageJump {

    public static void onPageJump(int keyCodeType, String keyCodeValue, Activity mActivity) {

        if (TextUtils.isEmpty(keyCodeValue)) return;

        // The caret is escaped because split takes a regex, so the separator is the literal text
        // %^.
        String[] value = keyCodeValue.split("%\\^");
    }
}
