package com.synerel.security.mobile.sdks.wrapper.info;

import com.synerel.security.mobile.sdks.wrapper.basic.AIOLightDynaConfBase;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDKType;

/**
 * Init info for the AIO_CONF SDK. The version and callback are set once in the constructor and
 * never replaced.
 */
public final class AIOConfInitInfo extends AIOInitInfoBase {
    private final String version;
    private final AIOLightDynaConfBase.AIOInfoCallBack callBack;

    public AIOConfInitInfo(String version, AIOLightDynaConfBase.AIOInfoCallBack callBack) {
        super(AIOSDKType.AIO_CONF);
        this.version = version;
        this.callBack = callBack;
    }

    public AIOLightDynaConfBase.AIOInfoCallBack getCallBack() {
        return callBack;
    }

    public String getVersion() {
        return version;
    }
}
