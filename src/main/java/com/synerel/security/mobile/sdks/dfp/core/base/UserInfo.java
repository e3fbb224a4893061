/*
 * Reports user- and app-level identifiers for eleven codes. Four lookups (did, user id, mid and
 * oaid) share one pattern. Each asks JniUtil with the first command plus a three-digit tag and
 * returns that value if it is non-empty. Otherwise it reads a fallback source and, when that is
 * non-empty, passes it to JniUtil with the second command, the tag, a dash and the value. The
 * other codes read account ids through BaseUtil.getAccId, a cached preference or the session id,
 * or return a fixed deleted marker.
 */
package com.synerel.security.mobile.sdks.dfp.core.base;

import android.text.TextUtils;

import com.synerel.security.mobile.sdks.dfp.common.Common;
import com.synerel.security.mobile.sdks.dfp.common.Common.DCode;
import com.synerel.security.mobile.sdks.dfp.common.Config;
import com.synerel.security.mobile.sdks.dfp.core.DInfo;
import com.synerel.security.mobile.sdks.dfp.utils.BaseUtil;
import com.synerel.security.mobile.sdks.dfp.utils.JniUtil;
import com.synerel.security.mobile.sdks.wrapper.AIOContext;
import com.synerel.security.mobile.utils.light.VSMLightEncrypto;

public class UserInfo extends DInfo {
    /**
     * Eleven codes, which must match the switch cases below.
     */
    public static DCode[] mCodes = new DCode[]{DCode.a1, DCode.a74, DCode.a75, DCode.a76, DCode.a77, DCode.a89, DCode.a96, DCode.a97, DCode.a98, DCode.a101, DCode.a102};

    public UserInfo(AIOContext aioContext) {
        super(mCodes, aioContext);
    }

    @Override
    protected String doFun(int key) {
        switch (key) {
            case 1:
                return getDid();
            case 74:
                return getMiHealthId();
            case 75:
                return getGcboosterUuid();
            case 76:
                return getKeyMqsUuid();
            case 77:
                return getAdAaid();
            case 89:
                return getRemovedValue();
            case 96:
                // The session id comes straight from the context, with no JniUtil lookup or local
                // error handling; any exception is caught by collect.
                return aioContext.aioSessionID();
            case 97:
                return getUserId();
            case 98:
                return getVipsMid();
            case 101:
                return getOaid();
            case 102:
                return getPrefDid();
            default:
                return Common.RetCode.RET_DEF.getCode();
        }
    }

    /* 设备ID */
    private String getDid() {
        // Tag 001, with aioContext.did() as the fallback. A non-String result from JniUtil would
        // fail the cast and be reported by collect as RET_ERR.
        String rValue = (String) JniUtil.doCommand(aioContext.androidContext(), new String(VSMLightEncrypto.getInstance().decrypt(Config.DFP_COMMAND_1)) + "001");
        if (!TextUtils.isEmpty(rValue)) {
            return rValue;
        }
        rValue = aioContext.did();
        if (!TextUtils.isEmpty(rValue)) {
            JniUtil.doCommand(aioContext.androidContext(), new String(VSMLightEncrypto.getInstance().decrypt(Config.DFP_COMMAND_2)) + "001-" + rValue);
        }
        return rValue;
    }

    /* 偏好存储设备ID */
    private String getPrefDid() {
        String rValue = "";
        try {
            // Reads the cached PREFERENCE_DID entry with "" as the default. Unlike the lookups
            // above, this one does not go through JniUtil, and a failure yields "" rather than
            // RET_ERR.
            rValue = (String) aioContext.cacheProvider().getCacheObject("PREFERENCE_DID", "", String.class);
        } catch (Throwable ignored) {

        }
        return rValue;
    }


    /* User ID */
    private String getUserId() {
        String rValue = "";
        // Placed between the tag and the value, giving "097-" followed by the cached user_id.
        String command = "-";
        rValue = (String) JniUtil.doCommand(aioContext.androidContext(), new String(VSMLightEncrypto.getInstance().decrypt(Config.DFP_COMMAND_1)) + "097");
        if (!TextUtils.isEmpty(rValue)) {
            return rValue;
        }
        try {
            // The fallback is the user_id cache entry. A cache failure counts as no value, so
            // nothing is passed to the second command.
            rValue = (String) aioContext.cacheProvider().getCacheObject("user_id", "", String.class);
        } catch (Throwable ignored) {
            rValue = "";
        }
        if (!TextUtils.isEmpty(rValue)) {
            JniUtil.doCommand(aioContext.androidContext(), new String(VSMLightEncrypto.getInstance().decrypt(Config.DFP_COMMAND_2)) + "097" + command + rValue);
        }
        return rValue;
    }

    /* MID */
    private String getVipsMid() {
        String rValue = "";
        rValue = (String) JniUtil.doCommand(aioContext.androidContext(), new String(VSMLightEncrypto.getInstance().decrypt(Config.DFP_COMMAND_1)) + "098");
        if (!TextUtils.isEmpty(rValue)) {
            return rValue;
        }
        try {
            // Tag 098, with the VIPS_MID cache entry as the fallback. A cache failure counts as no
            // value.
            rValue = (String) aioContext.cacheProvider().getCacheObject("VIPS_MID", "", String.class);
        } catch (Throwable ignored) {
            rValue = "";
        }
        if (!TextUtils.isEmpty(rValue)) {
            JniUtil.doCommand(aioContext.androidContext(), new String(VSMLightEncrypto.getInstance().decrypt(Config.DFP_COMMAND_2)) + "098-" + rValue);
        }
        return rValue;
    }

    private String getKeyMqsUuid() {
        // The four account ids differ only in the key passed to BaseUtil.getAccId. None of them
        // goes through JniUtil or catches errors locally.
        return BaseUtil.getAccId(aioContext.androidContext(), "key_mqs_uuid");
    }

    private String getGcboosterUuid() {
        return BaseUtil.getAccId(aioContext.androidContext(), "gcbooster_uuid");
    }

    /* MiHealth_ID */
    private String getMiHealthId() {
        return BaseUtil.getAccId(aioContext.androidContext(), "mi_health_id");
    }

    /* AD-AAID */
    private String getAdAaid() {
        return BaseUtil.getAccId(aioContext.androidContext(), "ad_aaid");
    }

    /* OAID */
    private String getOaid() {
        String rValue = "";
        rValue = (String) JniUtil.doCommand(aioContext.androidContext(), new String(VSMLightEncrypto.getInstance().decrypt(Config.DFP_COMMAND_1)) + "101");
        if (!TextUtils.isEmpty(rValue)) {
            return rValue;
        }
        // Tag 101. The fallback passes MSA_OAID_PREFERENCE as both string arguments of
        // BaseUtil.getSPString.
        rValue = BaseUtil.getSPString(aioContext.androidContext(), "MSA_OAID_PREFERENCE", "MSA_OAID_PREFERENCE");
        if (!TextUtils.isEmpty(rValue)) {
            JniUtil.doCommand(aioContext.androidContext(), new String(VSMLightEncrypto.getInstance().decrypt(Config.DFP_COMMAND_2)) + "101-" + rValue);
        }
        return rValue;
    }

    private String getRemovedValue() {
        // Code 89 keeps its key in the output, but its value is always the RET_DEL marker.
        return Common.RetCode.RET_DEL.getCode();
    }

}
