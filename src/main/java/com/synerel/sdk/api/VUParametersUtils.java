/*
 * Builds request parameters like ParametersUtils but computes the signature through JniHelper's VU
 * variant. Before hashing, it adds an "skey" entry to the request map so the signature covers it.
 */
package com.synerel.sdk.api;

import android.text.TextUtils;
import android.util.Log;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.jni.JniHelper;

import java.util.Map;

/**
 * @Description: 生成 requestMap
 */
public class VUParametersUtils extends ParametersUtils {


    public VUParametersUtils(Object baseParam) {
        super(baseParam);
    }

    public VUParametersUtils(Map<String, String> reqMap) {
        super(reqMap);
    }

    public VUParametersUtils(BaseParam baseParam, Map<String, String> signString) {
        super(baseParam, signString);
    }

    public VUParametersUtils(Map<String, String> baseParam, Map<String, String> signString) {
        super(baseParam, signString);
    }

    @Override
    public String getSignHash(String usertoken) {
        // The skey entry is added to the request map first, so the hash is computed over it.
        addParam("skey", getSkeyParam());
        // The hash is computed by native code from the app context, the full request map and the
        // user token.
        String signStr = JniHelper.getVUSignHash(BaseApplication.getAppContext(), getReqMap(), usertoken);
        Log.d("signHash", "vusr:" + signStr);
        return signStr;
    }

    private String getSkeyParam() {
        String skey = "";
        // skey starts empty, so the secure key is never fetched here
        if (!TextUtils.isEmpty(skey)) {
            skey = JniHelper.getSecureKey(BaseApplication.getAppContext());
        }
        return skey;
    }


}
