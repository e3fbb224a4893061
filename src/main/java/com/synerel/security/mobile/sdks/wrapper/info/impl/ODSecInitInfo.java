package com.synerel.security.mobile.sdks.wrapper.info.impl;

import com.synerel.security.mobile.sdks.wrapper.info.AIOInitInfoBase;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDKType;
import com.synerel.security.mobile.sdks.wrapper.sdks.base.SignSDKBase;

/**
 * Init info for ODSEC. The sign SDK reference is null until setSignSDKBase is called.
 */
public class ODSecInitInfo extends AIOInitInfoBase {
    private SignSDKBase signSDKBase = null;

    public ODSecInitInfo() {
        super(AIOSDKType.ODSEC);
    }

    public SignSDKBase getSignSDKBase() {
        return signSDKBase;
    }

    public void setSignSDKBase(SignSDKBase base) {
        this.signSDKBase = base;
    }
}
