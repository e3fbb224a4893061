/*
 * Persists the signed-in user's session fields through AppTrayPrefUtils and keeps one cached
 * UserEntity in mUserEntity. writeAccessToken stores an entity's fields and drops the cache.
 * readAccessToken returns the cache or rebuilds it from stored values, filling in a default ucode
 * when none is usable. clear and clearUserInfo reset the stored fields; clearUserInfo keeps the
 * login names when the remember flag is set. A separate temporary ucode survives clearing and
 * serves as a fallback on read.
 */
package com.synerel.sdk.session.common.utils;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.utils.AppTrayPrefUtils;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.session.common.constants.PreferenceKey;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.synerel.sdk.statistics.config.CpConfig;

public class UserEntityKeeper {
    /**
     * Cache returned by readAccessToken while non-null; writeAccessToken, clear and clearUserInfo
     * set it to null so the next read reloads from storage.
     */
    public static UserEntity mUserEntity;
    private static final String PREFERENCES_NAME = "com_synerel_session";
    private static final String TEMP_PREFERENCES_NAME = "TEMP_PREFERENCES_NAME";
    /**
     * Entity being rebuilt by readAccessToken; the finally block copies it into mUserEntity even
     * when an exception cut the rebuild short.
     */
    private static UserEntity _mUserEntity;

    private static final String KEY_USER_TOKEN = "token";
    private static final String KEY_USER_SECRET = "secret";
    private static final String KEY_SAVE_TIME = "save_time";
    private static final String KEY_ID = "uid";
    private static final String KEY_TYPE = "type";
    private static final String KEY_NAME = "uname";
    private static final String KEY_CREATE_TIME = "createtime";
    private static final String KEY_UPDATE_TIME = "updatetime";
    private static final String KEY_UCODE = "ucode";

    private static final String KEY_PASSWORD = "password";
    private static final String KEY_STATUS = "status";

    private static final String KEY_AUTO = "auto";
    private static final String KEY_REMEMBER_LOGINNAME = "remember";
    private static final String KEY_LOGIN_NAME = "loginname";
    private static final String KEY_VIP_LOGIN_NAME = "loginvipname";
    /**
     * Written only by writeTempUcode and never reset by clearUserSessionInfor, so it outlives
     * logout; readAccessToken falls back to it when KEY_UCODE is empty.
     */
    private static final String KEY_TEMP_UCODE = "temp_ucode";

    /**
     * Holds the bind user id, separate from KEY_ID, which holds getUserId().
     */
    private static final String KEY_USER_ID = "userId";

    /**
     * Null input is ignored. Clearing mUserEntity first makes the next readAccessToken reload what
     * is written here rather than return the old cache. The auto flag is stored as true whatever
     * the entity holds.
     */
    public static void writeAccessToken(UserEntity userEntity) {
        Log.d("UserEntity", "writeAccessToken");
        if (userEntity != null) {
            mUserEntity = null;
            Application _application = BaseApplication.getAppContext();
            AppTrayPrefUtils.putSharedString(_application, KEY_NAME, userEntity.getUserName());
            AppTrayPrefUtils.putSharedString(_application, KEY_USER_TOKEN, userEntity.getUserToken());
            AppTrayPrefUtils.putSharedString(_application, KEY_USER_SECRET, userEntity.getToken_secret());
            AppTrayPrefUtils.putSharedLong(_application, KEY_SAVE_TIME, userEntity.getSaveTime());
            AppTrayPrefUtils.putSharedString(_application, KEY_ID, userEntity.getUserId());
            AppTrayPrefUtils.putSharedInt(_application, KEY_TYPE, userEntity.getType());
            AppTrayPrefUtils.putSharedLong(_application, KEY_CREATE_TIME, userEntity.getCreateTime());
            AppTrayPrefUtils.putSharedLong(_application, KEY_UPDATE_TIME, userEntity.getUpdateTime());
            AppTrayPrefUtils.putSharedString(_application, KEY_UCODE, userEntity.getUcode());
            AppTrayPrefUtils.putSharedString(_application, KEY_LOGIN_NAME, userEntity.getLoginName());

            AppTrayPrefUtils.putSharedString(_application, KEY_VIP_LOGIN_NAME, userEntity.getVipLoginName());

            AppTrayPrefUtils.putSharedInt(_application, KEY_STATUS, userEntity.getLoginStatus());

            AppTrayPrefUtils.putSharedBoolean(_application, KEY_AUTO, true);
            AppTrayPrefUtils.putSharedBoolean(_application, KEY_REMEMBER_LOGINNAME, userEntity.isRememberLoginName());
            AppTrayPrefUtils.putSharedString(_application, KEY_PASSWORD, userEntity.getLocaPassword());
            AppTrayPrefUtils.putSharedString(_application, KEY_USER_ID, userEntity.getBindUseId());
            // The combined entry is written only when both parts are non-empty, e.g. ucode "u1"
            // and token "t9" give "u1?t9"; otherwise any previously stored combined value stays as
            // it was.
            String uCode = userEntity.getUcode();
            String uToken = userEntity.getUserToken();
            if (!TextUtils.isEmpty(uCode) && !TextUtils.isEmpty(uToken)) {
                String value = uCode + "?" + uToken;
                AppTrayPrefUtils.putSharedString(_application, PreferenceKey.KEY_B2CUSERID_STRING, value);
            }

            // Publishes the ucode and bind user id to CpConfig's static fields, so they follow
            // every write, including the reduced entity written back by clearUserInfo.
            CpConfig.userid = userEntity.getUcode();
            CpConfig.vipruid = userEntity.getBindUseId();
        }
    }

    /**
     * Returns the cached entity if present; otherwise reads every field with defaults (empty
     * strings, zeros, and true for both auto and remember) and caches the result.
     */
    public static UserEntity readAccessToken() {
        try {
            if (null != mUserEntity) {
                Log.d("UserEntity", "null != mUserEntity");
                return mUserEntity;
            }

            Log.d("UserEntity", "readAccessToken");
            Application _application = BaseApplication.getAppContext();
            _mUserEntity = new UserEntity();
            _mUserEntity.setUserToken(AppTrayPrefUtils.getSharedString(_application, KEY_USER_TOKEN, ""));
            _mUserEntity.setToken_secret(AppTrayPrefUtils.getSharedString(_application, KEY_USER_SECRET, ""));
            _mUserEntity.setSaveTime(AppTrayPrefUtils.getSharedLong(_application, KEY_SAVE_TIME, 0L));
            _mUserEntity.setUserId(AppTrayPrefUtils.getSharedString(_application, KEY_ID, ""));
            _mUserEntity.setUserName(AppTrayPrefUtils.getSharedString(_application, KEY_NAME, ""));
            _mUserEntity.setType(AppTrayPrefUtils.getSharedInt(_application, KEY_TYPE, 0));
            _mUserEntity.setCreateTime(AppTrayPrefUtils.getSharedLong(_application, KEY_CREATE_TIME, 0L));
            _mUserEntity.setUpdateTime(AppTrayPrefUtils.getSharedLong(_application, KEY_UPDATE_TIME, 0L));
            _mUserEntity.setLoginName(AppTrayPrefUtils.getSharedString(_application, KEY_LOGIN_NAME, ""));
            _mUserEntity.setVipLoginName(AppTrayPrefUtils.getSharedString(_application, KEY_VIP_LOGIN_NAME, ""));

            _mUserEntity.setLocaPassword(AppTrayPrefUtils.getSharedString(_application, KEY_PASSWORD, ""));
            _mUserEntity.setLoginStatus(AppTrayPrefUtils.getSharedInt(_application, KEY_STATUS, 0));

            _mUserEntity.setAuto(AppTrayPrefUtils.getSharedBoolean(_application, KEY_AUTO, true));
            _mUserEntity.setRememberLoginName(AppTrayPrefUtils.getSharedBoolean(_application, KEY_REMEMBER_LOGINNAME, true));
            _mUserEntity.setBindUserId(AppTrayPrefUtils.getSharedString(_application, KEY_USER_ID, ""));

            // ucode falls back from the stored ucode to the temporary ucode to UCODE_VALUE.
            // Example: stored "" and temp "" yield "defauser"; a stored "nologin" is replaced by
            // "defauser" as well.
            String ucode = AppTrayPrefUtils.getSharedString(_application, KEY_UCODE, "");
            if (TextUtils.isEmpty(ucode)) {
                ucode = AppTrayPrefUtils.getSharedString(_application, KEY_TEMP_UCODE, "");
            }
            if (TextUtils.isEmpty(ucode) || TextUtils.equals(OLD_UCODE_VALUE, ucode)) {
                ucode = UCODE_VALUE;
            }
            _mUserEntity.setUcode(ucode);
        } catch (Exception e) {
            Log.d("UserEntity", "蹦蹦蹦");
        } finally {
            mUserEntity = _mUserEntity;
            return mUserEntity;
        }
    }

    /**
     * Empty or null values are ignored, so this cannot erase a stored temporary ucode.
     */
    public static void writeTempUcode(String ucode) {
        if (!TextUtils.isEmpty(ucode)) {
            AppTrayPrefUtils.putSharedString(BaseApplication.getAppContext(), KEY_TEMP_UCODE, ucode);
        }
    }

    public static String readTempUcode() {
        return AppTrayPrefUtils.getSharedString(BaseApplication.getAppContext(), KEY_TEMP_UCODE, "");
    }


    /**
     * Drops the cache, then resets the stored fields. The temporary ucode and the combined
     * ucode?token entry are left unchanged.
     */
    public static void clear() {
        mUserEntity = null;
        clearUserSessionInfor();
    }

    /**
     * Resets stored values without touching mUserEntity, so a cached entity keeps being returned
     * until the cache is cleared. Type becomes -2 and status -1, while auto and remember are reset
     * to true.
     */
    public static void clearUserSessionInfor() {
        Application _application = BaseApplication.getAppContext();
        AppTrayPrefUtils.putSharedString(_application, KEY_NAME, "");
        AppTrayPrefUtils.putSharedString(_application, KEY_USER_TOKEN, "");
        AppTrayPrefUtils.putSharedString(_application, KEY_USER_SECRET, "");
        AppTrayPrefUtils.putSharedLong(_application, KEY_SAVE_TIME, 0L);
        AppTrayPrefUtils.putSharedString(_application, KEY_ID, "");
        AppTrayPrefUtils.putSharedInt(_application, KEY_TYPE, -2);
        AppTrayPrefUtils.putSharedLong(_application, KEY_CREATE_TIME, 0L);
        AppTrayPrefUtils.putSharedLong(_application, KEY_UPDATE_TIME, 0L);
        AppTrayPrefUtils.putSharedString(_application, KEY_UCODE, "");
        AppTrayPrefUtils.putSharedString(_application, KEY_LOGIN_NAME, "");
        AppTrayPrefUtils.putSharedString(_application, KEY_VIP_LOGIN_NAME, "");

        AppTrayPrefUtils.putSharedInt(_application, KEY_STATUS, -1);

        AppTrayPrefUtils.putSharedBoolean(_application, KEY_AUTO, true);
        AppTrayPrefUtils.putSharedBoolean(_application, KEY_REMEMBER_LOGINNAME, true);
        AppTrayPrefUtils.putSharedString(_application, KEY_PASSWORD, "");
        AppTrayPrefUtils.putSharedString(_application, KEY_USER_ID, "");
    }

    /**
     * Nulling the cache first forces readAccessToken to read from storage. If remember-login-name
     * is off, everything is cleared. Otherwise the two login names are copied to a new entity,
     * storage is cleared, and that entity is written back, so its other fields replace the stored
     * ones.
     */
    public static void clearUserInfo() {
        Log.d("login_status", "clearUserInfo");
        mUserEntity = null;
        UserEntity _userEntity = readAccessToken();

        if (!_userEntity.isRememberLoginName()) {
            Log.d("login_status", "clearUserInfo_clear");
            clear();
        } else {
            UserEntity _userEntity_remember = new UserEntity();
            _userEntity_remember.setLoginName(_userEntity.getLoginName());
            _userEntity_remember.setVipLoginName(_userEntity.getVipLoginName());
            clear();
            Log.d("login_status", "clearUserInfo_clear_else");
            writeAccessToken(_userEntity_remember);
        }
    }

    /**
     * readAccessToken treats this stored value the same as an empty ucode.
     */
    private static final String OLD_UCODE_VALUE = "nologin";//匿名 userid 原来 nologin 改成 defauser

    private static final String UCODE_VALUE = "defauser";

    /**
     * The fallback ucode that readAccessToken assigns when no stored ucode is usable.
     */
    public static String getDefaultUcode() {
        return UCODE_VALUE;
    }
}
