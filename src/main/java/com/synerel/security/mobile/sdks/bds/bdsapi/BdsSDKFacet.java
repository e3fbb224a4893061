package com.synerel.security.mobile.sdks.bds.bdsapi;

import com.synerel.security.mobile.sdks.aio.AIOErrorEnum;
import com.synerel.security.mobile.sdks.wrapper.AIOContext;
import com.synerel.security.mobile.sdks.wrapper.AIOErrorInfo;
import com.synerel.security.mobile.sdks.wrapper.AIOInitException;
import com.synerel.security.mobile.sdks.wrapper.IAIOSDKInitCallBack;
import com.synerel.security.mobile.sdks.wrapper.info.AIOInitInfoBase;
import com.synerel.security.mobile.sdks.wrapper.info.impl.BdsInitInfo;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDKType;
import com.synerel.security.mobile.sdks.wrapper.sdks.IAIOSDKFacet;
import com.synerel.security.mobile.sdks.wrapper.sdks.base.BdsSDKBase;

/**
 * Facet of the bds module. The module itself is not part of this app, so creating it reports
 * SDK_NO_IMPLEMENTATION, the same answer the provider gives when the module's classes are absent.
 */
public final class BdsSDKFacet implements IAIOSDKFacet<BdsInitInfo, BdsSDKBase> {

    @Override
    public AIOInitInfoBase[] getDependency() {
        return new AIOInitInfoBase[0];
    }

    @Override
    public String getName() {
        return AIOSDKType.BDS.getName();
    }

    @Override
    public String getVersion() {
        return "0";
    }

    @Override
    public void init(AIOContext context, BdsInitInfo initInfo, IAIOSDKInitCallBack<BdsSDKBase> callBack) {
        callBack.onInitError(AIOSDKType.BDS, noImplementation());
    }

    @Override
    public BdsSDKBase initSync(AIOContext context, BdsInitInfo initInfo) throws AIOInitException {
        throw new AIOInitException(noImplementation());
    }

    private static AIOErrorInfo noImplementation() {
        AIOErrorEnum e = AIOErrorEnum.SDK_NO_IMPLEMENTATION;
        return new AIOErrorInfo(e.getCode(), AIOSDKType.BDS.getName() + "|" + e.getMessage());
    }
}
