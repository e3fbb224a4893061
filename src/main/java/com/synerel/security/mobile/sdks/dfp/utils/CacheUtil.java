/*
 * Looks up one cached value by key and type, first in a SharedPreferences file and then in an MMKV
 * instance with the same name. getCache drives the lookup through getFromPrefs and getFromMmkv. A
 * result equal to the default counts as a miss, and a hit is tagged "s:" or "m:" to show which
 * store supplied it. MMKV is reached through reflection, and a failure there falls back to the
 * default.
 */
package com.synerel.security.mobile.sdks.dfp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

import java.lang.reflect.Method;

public class CacheUtil {

    /**
     * Opens the MMKV instance mmkvId and calls the getter that matches cls. cls and defValue must
     * be the same boxed type among String, Boolean, Integer and Long; otherwise, or on any
     * Throwable, defValue comes back.
     */
    private static Object getFromMmkv(Class cls, String mmkvId, String sName, Object defValue) {
        try {
            int mode = MMKV.SINGLE_PROCESS_MODE;
            // mmkvWithID is static, so the receiver passed to invoke is ignored.
            Object impl = MMKV.class.getMethod("mmkvWithID", String.class).invoke(MMKV.class, mmkvId);
            if (cls == String.class && defValue instanceof String) {
                Method getString = MMKV.class.getMethod("getString", String.class, String.class);
                return getString.invoke(impl, sName, defValue);
            }
            if (cls == Boolean.class && defValue instanceof Boolean) {
                Method getString = MMKV.class.getMethod("getBoolean", String.class, boolean.class);
                return getString.invoke(impl, sName, defValue);
            }
            if (cls == Integer.class && defValue instanceof Integer) {
                Method getString = MMKV.class.getMethod("getInt", String.class, int.class);
                return getString.invoke(impl, sName, defValue);
            }
            if (cls == Long.class && defValue instanceof Long) {
                Method getString = MMKV.class.getMethod("getLong", String.class, long.class);
                return getString.invoke(impl, sName, defValue);
            }
        } catch (Throwable e) {
        }
        return defValue;
    }

    /**
     * Uses the same type dispatch as getFromMmkv, on the preferences file _sName. A key stored
     * with a different type makes the typed getter throw, and getCache catches that.
     */
    private static Object getFromPrefs(Context oCtx, Class cls, String _sName, String sName, Object defValue) {
        SharedPreferences prefs = oCtx.getSharedPreferences(_sName, Context.MODE_PRIVATE);
        if (cls == String.class && defValue instanceof String) {
            return prefs.getString(sName, (String) defValue);
        }
        if (cls == Boolean.class && defValue instanceof Boolean) {
            return prefs.getBoolean(sName, (Boolean) defValue);
        }
        if (cls == Integer.class && defValue instanceof Integer) {
            return prefs.getInt(sName, (Integer) defValue);
        }
        if (cls == Long.class && defValue instanceof Long) {
            return prefs.getLong(sName, (Long) defValue);
        }
        return defValue;
    }

    /**
     * Null-safe equality: two nulls match, and a single null does not.
     */
    private static boolean isEqual(Object source, Object dest) {
        if (source == dest) {
            return true;
        }
        if (source == null || dest == null) {
            return false;
        }
        return source.equals(dest);
    }

    /**
     * With cls Boolean.class, def false and prefs holding true, the result is "s:true"; with
     * nothing in prefs and true in MMKV, it is "m:true". When both stores give the default, or
     * anything throws, the result is "", so a stored value equal to def cannot be told apart from
     * a miss.
     */
    public static String getCache(Context oCtx, Class cls, String _sName, String sName, Object def) {
        String ret = "";
        try {
            Object objectPrefs = getFromPrefs(oCtx, cls, _sName, sName, def);
            if (!isEqual(objectPrefs, def)) {
                ret = "s:" + objectPrefs;
            } else {
                Object objectMM = getFromMmkv(cls, _sName, sName, def);
                if (!isEqual(objectMM, def)) {
                    ret = "m:" + objectMM;
                }
            }
        } catch (Throwable e) {
        }
        return ret;
    }
}
