package com.synerel.security.mobile.sdks.test;

import com.synerel.security.mobile.sdks.aio.AIOErrorEnum;
import com.synerel.security.mobile.sdks.wrapper.AIOContext;
import com.synerel.security.mobile.sdks.wrapper.AIOErrorInfo;
import com.synerel.security.mobile.sdks.wrapper.AIOInitException;
import com.synerel.security.mobile.sdks.wrapper.IAIOSDKInitCallBack;
import com.synerel.security.mobile.sdks.wrapper.info.AIOInitInfoBase;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDKType;
import com.synerel.security.mobile.sdks.wrapper.sdks.IAIOSDKFacet;
import com.synerel.security.mobile.sdks.wrapper.sdks.base.TestSDKBase;

/**
 * Facet of the test module (init info of any kind; the provider checks it is a TestInitInfo). The module itself is not part of this app, so creating it reports
 * SDK_NO_IMPLEMENTATION, the same answer the provider gives when the module's classes are absent.
 */
public final class TestSDKFacet implements IAIOSDKFacet<AIOInitInfoBase, TestSDKBase> {

    @Override
    public AIOInitInfoBase[] getDependency() {
        return new AIOInitInfoBase[0];
    }

    @Override
    public String getName() {
        return AIOSDKType.TEST.getName();
    }

    @Override
    public String getVersion() {
        return "0";
    }

    @Override
    public void init(AIOContext context, AIOInitInfoBase initInfo, IAIOSDKInitCallBack<TestSDKBase> callBack) {
        callBack.onInitError(AIOSDKType.TEST, noImplementation());
    }

    @Override
    public TestSDKBase initSync(AIOContext context, AIOInitInfoBase initInfo) throws AIOInitException {
        throw new AIOInitException(noImplementation());
    }

    private static AIOErrorInfo noImplementation() {
        AIOErrorEnum e = AIOErrorEnum.SDK_NO_IMPLEMENTATION;
        return new AIOErrorInfo(e.getCode(), AIOSDKType.TEST.getName() + "|" + e.getMessage());
    }
}
