/*
 * Starts the BDS SDK through its facet, which is created on first use and kept for later calls.
 * getFacet turns a missing facet class into SDK_NO_IMPLEMENTATION and any other creation failure
 * into AIO_RUNTIME_ERROR. Each error message starts with the type name and '|'. init reports these
 * errors through the callback, while initSync throws them.
 */
package com.synerel.security.mobile.sdks.aio.provider.impl;

import com.synerel.security.mobile.sdks.aio.AIOErrorEnum;
import com.synerel.security.mobile.sdks.aio.provider.IAIOInitProvider;
import com.synerel.security.mobile.sdks.bds.bdsapi.BdsSDKFacet;
import com.synerel.security.mobile.sdks.wrapper.AIOContext;
import com.synerel.security.mobile.sdks.wrapper.AIOErrorInfo;
import com.synerel.security.mobile.sdks.wrapper.AIOInitException;
import com.synerel.security.mobile.sdks.wrapper.IAIOSDKInitCallBack;
import com.synerel.security.mobile.sdks.wrapper.info.impl.BdsInitInfo;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDKType;
import com.synerel.security.mobile.sdks.wrapper.sdks.IAIOSDKFacet;
import com.synerel.security.mobile.sdks.wrapper.sdks.base.BdsSDKBase;

public class BdsInitProvider implements IAIOInitProvider<BdsInitInfo, BdsSDKBase>
{
    /**
     * Null until the first successful getFacet, then reused.
     */
    private IAIOSDKFacet facet;


    @Override
    public IAIOSDKFacet<BdsInitInfo, BdsSDKBase> getFacet()
            throws AIOInitException
    {


        try
        {
            // Later calls return the cached facet without building another.
            if (this.facet != null) {
                return this.facet;
            }
            this.facet = new BdsSDKFacet();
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
        return AIOSDKType.BDS;
    }

    @Override
    public void init(AIOContext context, BdsInitInfo info, IAIOSDKInitCallBack<BdsSDKBase> callBack)
    {
        try
        {
            getFacet().init(context, info, callBack);
        }
        catch (AIOInitException e)
        {
            // Only AIOInitException is turned into a callback error; other throwables from the
            // facet's init reach the caller.
            callBack.onInitError(getType(), e.getErrorInfo());
        }
    }

    @Override
    public BdsSDKBase initSync(AIOContext context, BdsInitInfo info)
            throws AIOInitException
    {
        try
        {
            BdsSDKBase sdk = (BdsSDKBase)getFacet().initSync(context, info);
            return sdk;
        }
        catch (AIOInitException e)
        {
            // Caught first so it passes through unchanged instead of being wrapped as
            // AIO_RUNTIME_ERROR below.
            throw e;

        }
        catch (Throwable e)
        {
            // Example: a ClassCastException from the result cast becomes AIO_RUNTIME_ERROR with
            // the type name, '|' and its message.
            throw new AIOInitException(new AIOErrorInfo(AIOErrorEnum.AIO_RUNTIME_ERROR.getCode(), getType().getName() + "|" + e.getMessage()));
        }
    }
}
