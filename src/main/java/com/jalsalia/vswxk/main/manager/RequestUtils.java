package com.jalsalia.vswxk.main.manager;

import android.text.TextUtils;

import com.synerel.sdk.api.BaseParam;
import com.synerel.sdk.session.model.entity.UserEntity;

import java.util.HashMap;
import java.util.Map;

import app.res3.SessionUtils;

/**
 * User credentials for signed requests: the secret map SignedParams hashes into the
 * Authorization header, and the ucode/userToken fields of request params.
 */
public class RequestUtils {

    /**
     * "userSecret" is the current user's token secret, null when no user is logged in.
     */
    public static Map<String, String> getUserSecretParams() {
        UserEntity user = SessionUtils.getCurrentUser();
        Map<String, String> map = new HashMap<>();
        map.put("userSecret", user == null ? null : user.getToken_secret());
        return map;
    }

    public static Map<String, String> getUserSecretMap() {
        return getUserSecretParams();
    }

    /**
     * Writes the current user's ucode and userToken into the param and returns the same param.
     */
    public static <T extends BaseParam> T fillUserParams(T param) {
        if (param == null) {
            return null;
        }
        UserEntity user = SessionUtils.getCurrentUser();
        param.ucode = user != null ? user.getUcode() : null;
        param.userToken = user != null ? user.getUserToken() : null;
        return param;
    }

    /**
     * True when the session lacks a user token, ucode or token secret.
     */
    public static boolean isNotLoggedIn() {
        UserEntity user = SessionUtils.getCurrentUser();
        return user == null || TextUtils.isEmpty(user.getUserToken()) || TextUtils.isEmpty(user.getUcode())
                || TextUtils.isEmpty(user.getToken_secret());
    }
}
