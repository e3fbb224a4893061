/*
 * Starts the Env SDK after giving its init info the Sign SDK instance that its facet lists as a
 * dependency. The Sign instance comes from the default VSMAIOFactory and is set before the facet's
 * init or initSync runs. The facet is built on first use and cached, and creation failures become
 * AIOInitException with SDK_NO_IMPLEMENTATION or AIO_RUNTIME_ERROR. Errors raised while fetching
 * the dependency leave through rethrow unchanged, so the catch blocks in init and initSync handle
 * them.
 */
package com.synerel.security.mobile.sdks.aio.provider.impl;

import com.synerel.security.mobile.sdks.aio.AIOErrorEnum;
import com.synerel.security.mobile.sdks.aio.VSMAIOFactory;
import com.synerel.security.mobile.sdks.aio.provider.IAIOInitProvider;
import com.synerel.security.mobile.sdks.env.EnvSDKFacet;
import com.synerel.security.mobile.sdks.wrapper.AIOContext;
import com.synerel.security.mobile.sdks.wrapper.AIOErrorInfo;
import com.synerel.security.mobile.sdks.wrapper.AIOInitException;
import com.synerel.security.mobile.sdks.wrapper.IAIOSDKInitCallBack;
import com.synerel.security.mobile.sdks.wrapper.info.AIOInitInfoBase;
import com.synerel.security.mobile.sdks.wrapper.info.impl.EnvInitInfo;
import com.synerel.security.mobile.sdks.wrapper.info.impl.SignInitInfo;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDKType;
import com.synerel.security.mobile.sdks.wrapper.sdks.IAIOSDKFacet;
import com.synerel.security.mobile.sdks.wrapper.sdks.base.EnvSDKBase;
import com.synerel.security.mobile.sdks.wrapper.sdks.base.SignSDKBase;

public class EnvInitProvider implements IAIOInitProvider<EnvInitInfo,EnvSDKBase>
{

    /**
     * Null until the first successful getFacet, then reused.
     */
    private IAIOSDKFacet facet;

    private void injectSignDependency(EnvInitInfo info)
    {
        try
        {
            // Calling getFacet here builds the facet if needed; a failure leaves through rethrow
            // as the original AIOInitException.
            for (AIOInitInfoBase dependency : getFacet().getDependency())
            {
                // Dependencies of any other type are skipped. If no SignInitInfo is listed, the
                // info is left as it was.
                if ((dependency instanceof SignInitInfo))
                {
                    info.setSignSDKBase((SignSDKBase) VSMAIOFactory.getDefaultFactory().getInstanceSync(dependency));
                    // Only the first SignInitInfo is used; later entries are never reached.
                    return;
                }
            }
        }
        catch (Throwable e)
        {
            // Rethrown as is, so an AIOInitException keeps its error info for the callers' catch
            // blocks.
            throw rethrow(e);
        }
    }

    @Override
    public IAIOSDKFacet<EnvInitInfo, EnvSDKBase> getFacet()
            throws AIOInitException
    {

        try
        {
            if (this.facet != null) {
                return this.facet;
            }
            // Built only on first use and kept in the field.
            this.facet = new EnvSDKFacet();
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
            // Any other construction failure keeps only its message, after the type name and '|'.
            throw new AIOInitException(new AIOErrorInfo(AIOErrorEnum.AIO_RUNTIME_ERROR.getCode(), getType().getName()
                    + "|" + e.getMessage()));
        }
    }

    @Override
    public AIOSDKType getType()
    {
        return AIOSDKType.ENV;
    }


    @Override
    public void init(AIOContext context, EnvInitInfo info, IAIOSDKInitCallBack<EnvSDKBase> callBack)
    {
        try
        {
            // Must run before the facet's init so the info already carries the Sign instance.
            injectSignDependency(info);
            getFacet().init(context, info, callBack);
        }
        catch (AIOInitException e)
        {
            // Failures from either step, including fetching the dependency, are reported here;
            // throwables other than AIOInitException escape init.
            callBack.onInitError(getType(), e.getErrorInfo());
        }
    }

    @Override
    public EnvSDKBase initSync(AIOContext context, EnvInitInfo info)
            throws AIOInitException
    {
        try
        {
            injectSignDependency(info);
            EnvSDKBase sdk = (EnvSDKBase)getFacet().initSync(context, info);
            return sdk;
        }
        catch (AIOInitException e)
        {
            // Passed through unchanged so its error code survives.
            throw e;
        }
        catch (Throwable e)
        {
            // Any other throwable, including a cast failure on the result, is wrapped with the
            // type name and '|'.
            throw new AIOInitException(new AIOErrorInfo(AIOErrorEnum.AIO_RUNTIME_ERROR.getCode(), getType().getName()
                    + "|" + e.getMessage()));
        }
    }

    // rethrows any throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is erased and unchecked, so the original object is thrown. The method
        // never returns, and its return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
