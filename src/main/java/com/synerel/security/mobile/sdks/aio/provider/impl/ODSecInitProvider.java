/*
 * Lazily creates an ODSecFacet and forwards asynchronous and synchronous initialisation to it.
 * Before either, it resolves any SignInitInfo dependency the facet declares into a SignSDKBase and
 * stores it on the caller's ODSecInitInfo, so the signing SDK is built before the facet's own init
 * runs. Failures surface as AIOInitException: init reports them through the callback, and initSync
 * throws them, wrapping any other throwable as AIO_RUNTIME_ERROR.
 */
package com.synerel.security.mobile.sdks.aio.provider.impl;

import com.synerel.security.mobile.sdks.aio.AIOErrorEnum;
import com.synerel.security.mobile.sdks.aio.VSMAIOFactory;
import com.synerel.security.mobile.sdks.aio.provider.IAIOInitProvider;
import com.synerel.security.mobile.sdks.odsec.sdk.ODSecFacet;
import com.synerel.security.mobile.sdks.wrapper.AIOContext;
import com.synerel.security.mobile.sdks.wrapper.AIOErrorInfo;
import com.synerel.security.mobile.sdks.wrapper.AIOInitException;
import com.synerel.security.mobile.sdks.wrapper.IAIOSDKInitCallBack;
import com.synerel.security.mobile.sdks.wrapper.info.AIOInitInfoBase;
import com.synerel.security.mobile.sdks.wrapper.info.impl.ODSecInitInfo;
import com.synerel.security.mobile.sdks.wrapper.info.impl.SignInitInfo;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDKType;
import com.synerel.security.mobile.sdks.wrapper.sdks.IAIOSDKFacet;
import com.synerel.security.mobile.sdks.wrapper.sdks.base.ODSecSDKBase;
import com.synerel.security.mobile.sdks.wrapper.sdks.base.SignSDKBase;

public class ODSecInitProvider implements
        IAIOInitProvider<ODSecInitInfo, ODSecSDKBase> {
    //Facet
    private IAIOSDKFacet facet;

    /**
     * 组装 依赖 的 配置信息
     * @param info
     */
    private void attachSignInitDependency(ODSecInitInfo info) {
        try {
            // Walks the facet's declared dependencies and builds each SignInitInfo synchronously
            // through the default factory; calling getFacet here means a facet that cannot be
            // created fails the whole init before any dependency is built.
            for (AIOInitInfoBase dependency : getFacet().getDependency()) {
                if (dependency instanceof SignInitInfo) {

                    info.setSignSDKBase(
                            (SignSDKBase) VSMAIOFactory.getDefaultFactory().getInstanceSync(dependency));
                }
            }
        } catch (Throwable th) {
            // sneakyThrow rethrows whatever was caught unchanged, checked or not, so init and
            // initSync see the original AIOInitException or other throwable and choose how to
            // report it.
            throw sneakyThrow(th);
        }
    }


    @Override
    public IAIOSDKFacet<ODSecInitInfo, ODSecSDKBase> getFacet()
            throws AIOInitException {
        try {
            if (facet != null) {
                return facet;
            }
            facet = new ODSecFacet();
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
        return AIOSDKType.ODSEC;
    }

    @Override
    public void init(AIOContext context, ODSecInitInfo initInfo,
                     IAIOSDKInitCallBack<ODSecSDKBase> callBack) {

        try {
            //组合SignInfo
            attachSignInitDependency(initInfo);

            getFacet().init(context, initInfo, callBack);
        } catch (AIOInitException e) {
            // Only AIOInitException is turned into a callback error; any other throwable from the
            // dependency step or the facet propagates out of init.
            callBack.onInitError(getType(), e.getErrorInfo());
        }
    }

    @Override
    public ODSecSDKBase initSync(AIOContext context, ODSecInitInfo initInfo)
            throws AIOInitException {
        try {
            attachSignInitDependency(initInfo);
            return (ODSecSDKBase) getFacet().initSync(context, initInfo);
        } catch (AIOInitException ae) {
            throw ae;
        } catch (Throwable th) {
            AIOErrorInfo errorInfo = new AIOErrorInfo(
                    AIOErrorEnum.AIO_RUNTIME_ERROR.getCode(), getType().getName() + "|" + th.getMessage());
            throw new AIOInitException(errorInfo);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so this compiles as an unchecked throw; the RuntimeException
        // return type only lets callers write "throw sneakyThrow(th)" for flow analysis, since the
        // method never returns.
        throw (T) thrown;
    }

}
