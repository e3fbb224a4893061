/*
 * Reads a string by key from a SharedPreferences file and, only when that gives nothing, from an
 * MMKV instance with the same name. Empty results and failures in either store both become "", and
 * MMKV is called through reflection.
 */
package com.synerel.security.mobile.sdks.env;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import java.lang.reflect.Method;

public class CacheUtil {

    /**
     * Opens the MMKV instance through reflection; on failure it prints the stack trace and returns
     * "".
     */
    private static String getFromMmkv(String mmkvId, String sName) {
        try {
            int mode = MMKV.SINGLE_PROCESS_MODE;
            Object impl = MMKV.class.getMethod("mmkvWithID", String.class).invoke(MMKV.class, mmkvId);
            Method getString = MMKV.class.getMethod("getString", String.class, String.class);
            String result =  (String)getString.invoke(impl, sName, "");
            return TextUtils.isEmpty(result) ?  "" : result;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String getFromPrefs(Context oCtx, String _sName, String sName) {
        SharedPreferences prefs = oCtx.getSharedPreferences(_sName, Context.MODE_PRIVATE);
        String result = prefs.getString(sName, "");
        return TextUtils.isEmpty(result) ?  "" : result;
    }

    /**
     * A non-empty preferences value wins, and any Throwable leaves ret as it was.
     */
    public static String getCacheString(Context oCtx, String _sName, String sName) {
        String ret = "";
        try {
            ret = getFromPrefs(oCtx, _sName, sName);
            if (TextUtils.isEmpty(ret)) {
                ret = getFromMmkv(_sName, sName);
            }
        } catch (Throwable e) {
        }
        return ret;
    }
}
