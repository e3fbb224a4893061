/*
 * Initialises the TEST SDK through a lazily created TestSDKFacet, using raw types so any
 * AIOInitInfoBase is accepted and then checked at runtime. Both init paths first reject info that
 * is not a TestInitInfo with INIT_INFO_NO_EQUAL. init reports every failure through the callback,
 * while initSync throws AIOInitException. Error messages here carry no type-name prefix, and
 * unexpected errors use the AIO_CONF_INIT codes.
 */
package com.synerel.security.mobile.sdks.aio.provider.impl;

import com.synerel.security.mobile.sdks.aio.AIOErrorEnum;
import com.synerel.security.mobile.sdks.aio.provider.IAIOInitProvider;
import com.synerel.security.mobile.sdks.test.TestSDKFacet;
import com.synerel.security.mobile.sdks.wrapper.AIOContext;
import com.synerel.security.mobile.sdks.wrapper.AIOErrorInfo;
import com.synerel.security.mobile.sdks.wrapper.AIOInitException;
import com.synerel.security.mobile.sdks.wrapper.IAIOSDKInitCallBack;
import com.synerel.security.mobile.sdks.wrapper.info.AIOInitInfoBase;
import com.synerel.security.mobile.sdks.wrapper.info.impl.TestInitInfo;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDK;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDKType;
import com.synerel.security.mobile.sdks.wrapper.sdks.IAIOSDKFacet;

public final class TestInitProvider implements IAIOInitProvider {

    //Facet
    private TestSDKFacet facet;

    @Override
    public IAIOSDKFacet getFacet() throws AIOInitException {
        try {
            if (facet != null) {
                return facet;
            }
            facet = new TestSDKFacet();
        } catch (NoClassDefFoundError e) {
            throw new AIOInitException(new AIOErrorInfo(
                    AIOErrorEnum.SDK_NO_IMPLEMENTATION.getCode(),
                    AIOErrorEnum.SDK_NO_IMPLEMENTATION.getMessage()));
        } catch (Throwable th) {
            AIOErrorInfo errorInfo = new AIOErrorInfo(
                    AIOErrorEnum.AIO_CONF_INIT_FACET_ERROR.getCode(),
                    th.getMessage());
            throw new AIOInitException(errorInfo);
        }
        return facet;
    }

    @Override
    public AIOSDKType getType() {
        return AIOSDKType.TEST;
    }

    @Override
    public void init(AIOContext context, AIOInitInfoBase initInfo,
                     IAIOSDKInitCallBack callBack) {

        // instanceof is false for null, so a null initInfo also ends here, and the facet is never
        // created on this path.
        if (!(initInfo instanceof TestInitInfo)) {
            callBack.onInitError(AIOSDKType.TEST, new AIOErrorInfo(
                    AIOErrorEnum.INIT_INFO_NO_EQUAL.getCode(),
                    AIOErrorEnum.INIT_INFO_NO_EQUAL.getMessage()));
            return;
        }
        try {
            getFacet().init(context, initInfo, callBack);
        } catch (AIOInitException e) {
            callBack.onInitError(getType(), e.getErrorInfo());
        } catch (Throwable th) {
            callBack.onInitError(getType(), new AIOErrorInfo(
                    AIOErrorEnum.AIO_CONF_INIT_ERROR.getCode(),
                    th.getMessage()));
        }
    }

    @Override
    public AIOSDK initSync(AIOContext context, AIOInitInfoBase initInfo)
            throws AIOInitException {

        if (!(initInfo instanceof TestInitInfo)) {
            throw new AIOInitException(new AIOErrorInfo(
                    AIOErrorEnum.INIT_INFO_NO_EQUAL.getCode(),
                    AIOErrorEnum.INIT_INFO_NO_EQUAL.getMessage()));
        }
        try {
            // Make sure the facet exists before use.
            getFacet();
            return facet.initSync(context, initInfo);
        } catch (AIOInitException ae) {
            throw ae;
        } catch (Throwable th) {
            AIOErrorInfo errorInfo = new AIOErrorInfo(
                    AIOErrorEnum.AIO_CONF_INIT_ERROR.getCode(),
                    th.getMessage());
            throw new AIOInitException(errorInfo);
        }
    }
}
