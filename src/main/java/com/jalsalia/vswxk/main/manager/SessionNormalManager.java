/*
 * Static helpers that copy the current session's credentials into request data.
 */
package com.jalsalia.vswxk.main.manager;

import com.synerel.sdk.api.BaseParam;
import com.synerel.sdk.session.Session;
import com.synerel.sdk.session.model.entity.UserEntity;

import java.util.HashMap;
import java.util.Map;

public class SessionNormalManager {

    /**
     * Always returns a new map with the single key userSecret. Its value is null when no user
     * entity exists, and the raw Map return type leaves the entries unchecked for callers.
     */
    public static Map getUserSercret() {
        UserEntity entity = Session.getUserEntity();
        String s = null;
        if (entity != null) {
            s = entity.getToken_secret();
        }
        Map<String,String> signStrings = new HashMap<String, String>();
        signStrings.put("userSecret",s);
        return signStrings;
    }

    public static BaseParam getUserTokenUcodeParam(BaseParam param) {
        UserEntity entity = Session.getUserEntity();
        // Mutates and returns the same param object; with no user entity, both fields are set to
        // null.
        param.ucode = entity == null ? null : entity.getUcode();
        param.userToken = entity == null ? null : entity.getUserToken();
        return param;
    }
}
