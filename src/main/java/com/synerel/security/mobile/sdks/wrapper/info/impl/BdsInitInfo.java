package com.synerel.security.mobile.sdks.wrapper.info.impl;

import com.synerel.security.mobile.sdks.wrapper.info.AIOInitInfoBase;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDKType;

/**
 * Init info of the BDS module; it carries nothing but its type.
 */
public final class BdsInitInfo extends AIOInitInfoBase {
    public BdsInitInfo() {
        super(AIOSDKType.BDS);
    }
}
