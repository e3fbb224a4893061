/*
 * Lazily creates one SignSDKFacet and forwards asynchronous and synchronous initialisation of the
 * SIGN SDK to it. getFacet caches the facet in a field. init reports AIOInitException through the
 * callback, while initSync rethrows it and wraps any other throwable as AIO_RUNTIME_ERROR.
 */
package com.synerel.security.mobile.sdks.aio.provider.impl;

import com.synerel.security.mobile.sdks.aio.AIOErrorEnum;
import com.synerel.security.mobile.sdks.aio.provider.IAIOInitProvider;
import com.synerel.security.mobile.sdks.sign.SignSDKFacet;
import com.synerel.security.mobile.sdks.wrapper.AIOContext;
import com.synerel.security.mobile.sdks.wrapper.AIOErrorInfo;
import com.synerel.security.mobile.sdks.wrapper.AIOInitException;
import com.synerel.security.mobile.sdks.wrapper.IAIOSDKInitCallBack;
import com.synerel.security.mobile.sdks.wrapper.info.impl.SignInitInfo;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDKType;
import com.synerel.security.mobile.sdks.wrapper.sdks.IAIOSDKFacet;
import com.synerel.security.mobile.sdks.wrapper.sdks.base.SignSDKBase;

public final class SignInitProvider implements
        IAIOInitProvider<SignInitInfo, SignSDKBase> {
    /**
     * Null until the first successful getFacet call, then returned by every later call without
     * building a new facet.
     */
    private IAIOSDKFacet facet;

   
    @Override
    public IAIOSDKFacet<SignInitInfo, SignSDKBase> getFacet()
            throws AIOInitException {
        try {
            if (facet != null) {
                return facet;
            }
            facet = new SignSDKFacet();
        } catch (NoClassDefFoundError e) {
            throw new AIOInitException(new AIOErrorInfo(
                    AIOErrorEnum.SDK_NO_IMPLEMENTATION.getCode(),
                    getType().getName() + "|"
                            + AIOErrorEnum.SDK_NO_IMPLEMENTATION.getMessage()));
        } catch (Throwable th) {
            AIOErrorInfo errorInfo = new AIOErrorInfo(
                    AIOErrorEnum.AIO_RUNTIME_ERROR.getCode(), getType().getName() + "|" + th.getMessage());
            throw new AIOInitException(errorInfo);
        }
        return facet;
    }

    @Override
    public AIOSDKType getType() {
        return AIOSDKType.SIGN;
    }

    @Override
    public void init(AIOContext context, SignInitInfo initInfo,
                     IAIOSDKInitCallBack<SignSDKBase> callBack) {
        try {
            getFacet().init(context, initInfo, callBack);
        } catch (AIOInitException e) {
            // Only AIOInitException reaches the callback; other throwables from the facet's init
            // propagate to the caller.
            callBack.onInitError(getType(), e.getErrorInfo());
        }
    }

    @Override
    public SignSDKBase initSync(AIOContext context, SignInitInfo initInfo)
            throws AIOInitException {
        try {
            return (SignSDKBase) getFacet().initSync(context, initInfo);
        } catch (AIOInitException ae) {
            // Rethrown untouched so the facet's own error code is kept; anything else, such as a
            // failed cast to SignSDKBase, becomes AIO_RUNTIME_ERROR with the type name and the
            // throwable's message.
            throw ae;
        } catch (Throwable th) {
            AIOErrorInfo errorInfo = new AIOErrorInfo(
                    AIOErrorEnum.AIO_RUNTIME_ERROR.getCode(), getType().getName() + "|" + th.getMessage());
            throw new AIOInitException(errorInfo);
        }
    }
}
