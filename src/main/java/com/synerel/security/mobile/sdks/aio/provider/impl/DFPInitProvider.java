/*
 * Starts the DFP SDK after giving its init info the Sign and Env instances that its facet declares
 * as dependencies. Each dependency instance comes from the default VSMAIOFactory through
 * getInstanceSync and is set on the info before the facet's init or initSync runs. The facet is
 * created on first use and cached, and creation failures map to SDK_NO_IMPLEMENTATION or
 * AIO_RUNTIME_ERROR. Errors raised while fetching dependencies leave through rethrow unchanged, so
 * the catch blocks in init and initSync handle them as if thrown directly.
 */
package com.synerel.security.mobile.sdks.aio.provider.impl;

import com.synerel.security.mobile.sdks.aio.AIOErrorEnum;
import com.synerel.security.mobile.sdks.aio.VSMAIOFactory;
import com.synerel.security.mobile.sdks.aio.provider.IAIOInitProvider;
import com.synerel.security.mobile.sdks.dfp.sdk.DFPFacet;
import com.synerel.security.mobile.sdks.wrapper.AIOContext;
import com.synerel.security.mobile.sdks.wrapper.AIOErrorInfo;
import com.synerel.security.mobile.sdks.wrapper.AIOInitException;
import com.synerel.security.mobile.sdks.wrapper.IAIOSDKInitCallBack;
import com.synerel.security.mobile.sdks.wrapper.info.AIOInitInfoBase;
import com.synerel.security.mobile.sdks.wrapper.info.impl.DFPInitInfo;
import com.synerel.security.mobile.sdks.wrapper.info.impl.EnvInitInfo;
import com.synerel.security.mobile.sdks.wrapper.info.impl.SignInitInfo;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDKType;
import com.synerel.security.mobile.sdks.wrapper.sdks.IAIOSDKFacet;
import com.synerel.security.mobile.sdks.wrapper.sdks.base.DFPSDKBase;
import com.synerel.security.mobile.sdks.wrapper.sdks.base.EnvSDKBase;
import com.synerel.security.mobile.sdks.wrapper.sdks.base.SignSDKBase;

public class DFPInitProvider implements IAIOInitProvider<DFPInitInfo, DFPSDKBase>
{
    /**
     * Null until the first successful getFacet, then reused.
     */
    private IAIOSDKFacet facet;


    private void injectDependencies(DFPInitInfo info)
    {
        try
        {
            // getFacet is called here, so a facet creation failure first surfaces from this loop
            // as an AIOInitException.
            for (AIOInitInfoBase dependency : getFacet().getDependency())
            {
                // Dependencies that are neither SignInitInfo nor EnvInitInfo are ignored.
                if ((dependency instanceof SignInitInfo)) {
                    // The factory result is cast; an instance of another type throws
                    // ClassCastException, which is passed on by rethrow.
                    info.setSignSDKBase((SignSDKBase) VSMAIOFactory.getDefaultFactory()
                            .getInstanceSync(dependency));
                } else  if ((dependency instanceof EnvInitInfo)) {
                    info.setEnvSDKBase(
                            (EnvSDKBase)VSMAIOFactory.getDefaultFactory().getInstanceSync(
                            dependency));

                }
            }
        }
        catch (Throwable e)
        {
            // The original throwable is thrown again, so an AIOInitException keeps its error info
            // for init or initSync.
            throw rethrow(e);
        }
    }

    @Override
    public IAIOSDKFacet<DFPInitInfo, DFPSDKBase> getFacet()
            throws AIOInitException
    {
        try
        {
            if (this.facet != null) {
                return this.facet;
            }
            // Built only on first use and kept in the field.
            this.facet = new DFPFacet();
            return this.facet;
        }
        catch (NoClassDefFoundError e)
        {
            // Reached when the facet class cannot be loaded at runtime.
            AIOErrorEnum tmpEnum = AIOErrorEnum.SDK_NO_IMPLEMENTATION;
            throw new AIOInitException(new AIOErrorInfo(tmpEnum.getCode(), getType().getName()
                    + "|" + tmpEnum.getMessage()));
        }
        catch (Throwable e)
        {
            throw new AIOInitException(new AIOErrorInfo(AIOErrorEnum.AIO_RUNTIME_ERROR.getCode(), getType().getName()
                    + "|" + e.getMessage()));
        }
    }

    @Override
    public AIOSDKType getType()
    {
        return AIOSDKType.DFP;
    }

    @Override
    public void init(AIOContext context, DFPInitInfo info, IAIOSDKInitCallBack<DFPSDKBase> callBack)
    {
        try
        {
            // Runs before the facet's init so the info already holds its dependencies.
            injectDependencies(info);
            getFacet().init(context, info, callBack);
        }
        catch (AIOInitException e)
        {
            // An AIOInitException from either step, including one raised while fetching a
            // dependency, is reported here; other throwables escape init.
            callBack.onInitError(getType(), e.getErrorInfo());
        }
    }

    @Override
    public DFPSDKBase initSync(AIOContext context, DFPInitInfo info)
            throws AIOInitException
    {
        try
        {
            // Dependencies are injected before initSync for the same reason as in init.
            injectDependencies(info);
            DFPSDKBase sdk = (DFPSDKBase)getFacet().initSync(context, info);
            return sdk;
        }
        catch (AIOInitException e)
        {
            // Passed through unchanged so its error code survives.
            throw e;
        }
        catch (Throwable e)
        {
            // Any other throwable, including a non-AIOInitException from a dependency, is wrapped
            // with the type name and '|'.
            throw new AIOInitException(new AIOErrorInfo(AIOErrorEnum.AIO_RUNTIME_ERROR.getCode(), getType().getName()
                    + "|" + e.getMessage()));
        }
    }

    // rethrows any throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is erased, so it is not checked at runtime and the original object is
        // thrown. The method never returns, and its return type only lets callers write throw
        // rethrow(e).
        throw (T) thrown;
    }
}
