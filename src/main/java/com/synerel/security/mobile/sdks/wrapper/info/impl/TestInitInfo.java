package com.synerel.security.mobile.sdks.wrapper.info.impl;

import com.synerel.security.mobile.sdks.wrapper.info.AIOInitInfoBase;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDKType;

/**
 * The array is kept by reference, not copied.
 */
public final class TestInitInfo extends AIOInitInfoBase {
    Object[] objects;
    public TestInitInfo(Object[] objs) {
        super(AIOSDKType.TEST);
        objects = objs;
    }
}
