/*
 * Eagerly created singleton holding one optional FpTokenProvider. getToken hands the parameter map
 * to that provider and returns null when none is set, which SignedParams.initParams treats as no
 * token. It also holds two URL constants built from AppConstants.secondaryValue. The last provider
 * set wins.
 */
package com.synerel.sdk.api;

import com.synerel.sdk.base.utils.AppConstants;

import java.util.Map;

/**
 * Fingerprint token 管理器，token由设置的FpTokenProvider提供
 */
public class FpTokenManager {

    private static final FpTokenManager instance = new FpTokenManager();

    public static final String NEPTUNE_BASE_URL = AppConstants.secondaryValue + "/neptune/";

    public static final String SECURE_CHECK_URL = NEPTUNE_BASE_URL + "user/secure_check/v1";

    public static FpTokenManager getInstance() {
        return instance;
    }

    private FpTokenProvider tokenProvider;

    public void setTokenProvider(FpTokenProvider provider) {
        this.tokenProvider = provider;
    }

    public String getToken(Map params) {
        if (this.tokenProvider != null) {
            return this.tokenProvider.getToken(params);
        }
        return null;
    }
}
