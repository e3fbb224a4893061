package com.synerel.security.mobile.sdks.wrapper.info.impl;

import com.synerel.security.mobile.sdks.wrapper.info.AIOInitInfoBase;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDKType;
import com.synerel.security.mobile.sdks.wrapper.sdks.base.EnvSDKBase;
import com.synerel.security.mobile.sdks.wrapper.sdks.base.SignSDKBase;

/**
 * Init info for DFP. Both SDK references start null and stay null until their setter runs. Callers
 * must expect null from either getter.
 */
public class DFPInitInfo extends AIOInitInfoBase {
    private SignSDKBase signSDKBase = null;
    private EnvSDKBase envSDKBase = null;

    public DFPInitInfo() {
        super(AIOSDKType.DFP);
    }

    public EnvSDKBase getEnvSDKBase() {
        return envSDKBase;
    }

    public SignSDKBase getSignSDKBase() {
        return signSDKBase;
    }

    /**
     * Can be called again to replace the reference, including with null.
     */
    public void setEnvSDKBase(EnvSDKBase base) {
        this.envSDKBase = base;
    }

    public void setSignSDKBase(SignSDKBase base) {
        this.signSDKBase = base;
    }
}
