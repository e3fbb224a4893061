package com.synerel.security.mobile.sdks.wrapper.info;

import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDKType;

/**
 * Each subclass fixes its SDK type in its constructor, and the type never changes afterwards.
 */
public abstract class AIOInitInfoBase {
    private final AIOSDKType type;

    public AIOInitInfoBase(AIOSDKType type) {
        this.type = type;
    }

    public AIOSDKType getType() {
        return type;
    }
}
