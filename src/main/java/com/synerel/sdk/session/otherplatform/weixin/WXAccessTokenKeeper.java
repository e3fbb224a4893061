/*
 * Persists a WeChat access token as separate key-value entries through AppTrayPrefUtils, using the
 * application context from BaseApplication, and keeps the last written or read token in a static
 * field. writeAccessToken stores and caches, readAccessToken returns the cache or rebuilds it from
 * storage, and clear resets both. A read after clear therefore yields a token with empty strings
 * and zero numbers rather than null.
 */
package com.synerel.sdk.session.otherplatform.weixin;

import android.app.Application;

import com.utils.AppTrayPrefUtils;
import com.synerel.sdk.base.BaseApplication;

public class WXAccessTokenKeeper {
    
    private static final String PREFERENCES_NAME = "com_tencent_weixin";
    
    private static final String KEY_ACCESS_TOKEN = "access_token";
    
    private static final String KEY_OPENID = "openid";
    
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    
    private static final String KEY_EXPIRES_IN = "expires_in";
    
    private static final String KEY_SCOPE = "scope";
    
    private static final String KEY_UNIONID = "unionid";
    
    private static final String KEY_SAVE_TIME = "wx_save_time";
    
    /**
     * In-memory copy shared by all three methods; once set, readAccessToken returns this very
     * object without touching storage, so changes a caller makes to it show up in later reads.
     */
    private static WXAccessToken mWXAccessToken = null;
    
    /**
     * 保存 Token 对象到 SharedPreferences。
     * 
     * @param accessToken Token 对象
     */
    public static void writeAccessToken(WXAccessToken accessToken) {
        // A null token is ignored: nothing is written and the cached copy stays as it was.
        if (accessToken != null) {
            Application context = BaseApplication.getAppContext();
            AppTrayPrefUtils.putSharedString(context, KEY_ACCESS_TOKEN,
                    accessToken.getAccess_token());
            AppTrayPrefUtils.putSharedLong(context, KEY_SAVE_TIME, accessToken.getSave_time());
            AppTrayPrefUtils.putSharedLong(context, KEY_EXPIRES_IN, accessToken.getExpires_in());
            AppTrayPrefUtils.putSharedString(context, KEY_OPENID, accessToken.getOpenid());
            AppTrayPrefUtils.putSharedString(context, KEY_REFRESH_TOKEN,
                    accessToken.getRefresh_token());
            AppTrayPrefUtils.putSharedString(context, KEY_SCOPE, accessToken.getScope());
            AppTrayPrefUtils.putSharedString(context, KEY_UNIONID, accessToken.getUnionid());
            // Caches the caller's object itself, so later reads return that same instance.
            mWXAccessToken = accessToken;
                    }
    }

    /**
     * 从 SharedPreferences 读取 Token 信息。
     * 
     * @return 返回 Token 对象
     */
    public static WXAccessToken readAccessToken() {
        if (mWXAccessToken != null) {
            return mWXAccessToken;
        } else {
            // On a cache miss each field falls back to an empty string or 0L when its key was
            // never written.
            mWXAccessToken = new WXAccessToken();
            Application context = BaseApplication.getAppContext();
            mWXAccessToken.setAccess_token(AppTrayPrefUtils.getSharedString(context,
                    KEY_ACCESS_TOKEN, ""));
            mWXAccessToken.setSave_time(AppTrayPrefUtils.getSharedLong(context, KEY_SAVE_TIME, 0L));
            mWXAccessToken.setExpires_in(AppTrayPrefUtils.getSharedLong(context, KEY_EXPIRES_IN, 0L));
            mWXAccessToken.setOpenid(AppTrayPrefUtils.getSharedString(context, KEY_OPENID, ""));
            mWXAccessToken.setRefresh_token(AppTrayPrefUtils.getSharedString(context,
                    KEY_REFRESH_TOKEN, ""));
            mWXAccessToken.setScope(AppTrayPrefUtils.getSharedString(context, KEY_SCOPE, ""));
            mWXAccessToken.setUnionid(AppTrayPrefUtils.getSharedString(context, KEY_UNIONID, ""));
            return mWXAccessToken;
        }
    }

    /**
     * 清空 SharedPreferences 中 Token信息。
     */
    public static void clear() {
        // The cache is dropped first so the next read rebuilds from the reset values.
        mWXAccessToken = null;
        Application context = BaseApplication.getAppContext();
        // Writes the defaults rather than removing keys, so stored values equal what
        // readAccessToken uses for a missing key.
        AppTrayPrefUtils.putSharedString(context, KEY_ACCESS_TOKEN, "");
        AppTrayPrefUtils.putSharedLong(context, KEY_SAVE_TIME, 0L);
        AppTrayPrefUtils.putSharedLong(context, KEY_EXPIRES_IN, 0L);
        AppTrayPrefUtils.putSharedString(context, KEY_OPENID, "");
        AppTrayPrefUtils.putSharedString(context, KEY_REFRESH_TOKEN, "");
        AppTrayPrefUtils.putSharedString(context, KEY_SCOPE, "");
        AppTrayPrefUtils.putSharedString(context, KEY_UNIONID, "");
    }
}
