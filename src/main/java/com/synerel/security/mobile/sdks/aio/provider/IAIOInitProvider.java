package com.synerel.security.mobile.sdks.aio.provider;

import com.synerel.security.mobile.sdks.wrapper.AIOContext;
import com.synerel.security.mobile.sdks.wrapper.AIOInitException;
import com.synerel.security.mobile.sdks.wrapper.IAIOSDKInitCallBack;
import com.synerel.security.mobile.sdks.wrapper.info.AIOInitInfoBase;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDK;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDKType;
import com.synerel.security.mobile.sdks.wrapper.sdks.IAIOSDKFacet;

/**
 * Creates the module of one type through its facet, after giving it what it depends on.
 */
public interface IAIOInitProvider<T extends AIOInitInfoBase, P extends AIOSDK> {

    IAIOSDKFacet<T, P> getFacet() throws AIOInitException;

    AIOSDKType getType();

    void init(AIOContext context, T info, IAIOSDKInitCallBack<P> callBack);

    P initSync(AIOContext context, T info) throws AIOInitException;
}
