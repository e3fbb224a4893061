package com.synerel.security.mobile.sdks.wrapper.info.impl;

import com.synerel.security.mobile.sdks.wrapper.info.AIOInitInfoBase;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDKType;

/**
 * Init info for SIGN. Both strings are fixed at construction, and nothing here checks them for
 * null.
 */
public final class SignInitInfo extends AIOInitInfoBase {
    private final String key;
    private final String publicKey;

    public SignInitInfo(String key, String publicKey) {
        super(AIOSDKType.SIGN);
        this.key = key;
        this.publicKey = publicKey;

    }

    public String getKey() {
        return key;
    }

    public String getPublicKey() {
        return publicKey;
    }
}
