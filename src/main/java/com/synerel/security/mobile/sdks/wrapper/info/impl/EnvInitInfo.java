package com.synerel.security.mobile.sdks.wrapper.info.impl;

import com.synerel.security.mobile.sdks.wrapper.info.AIOInitInfoBase;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDKType;
import com.synerel.security.mobile.sdks.wrapper.sdks.base.SignSDKBase;

/**
 * Init info for ENV. The sign SDK reference is null until setSignSDKBase is called.
 */
public final class EnvInitInfo extends AIOInitInfoBase {
    private SignSDKBase signSDKBase = null;

    public EnvInitInfo() {
        super(AIOSDKType.ENV);
    }

    public SignSDKBase getSignSDKBase() {
        return signSDKBase;
    }

    public void setSignSDKBase(SignSDKBase base) {
        this.signSDKBase = base;
    }
}
