package com.synerel.security.mobile.sdks.wrapper.sdks;

import com.synerel.security.mobile.sdks.wrapper.AIOContext;
import com.synerel.security.mobile.sdks.wrapper.AIOInitException;
import com.synerel.security.mobile.sdks.wrapper.IAIOSDKInitCallBack;
import com.synerel.security.mobile.sdks.wrapper.info.AIOInitInfoBase;

/**
 * The entry of one module: what it depends on, its name and version, and how it is created.
 */
public interface IAIOSDKFacet<T extends AIOInitInfoBase, P extends AIOSDK> {

    AIOInitInfoBase[] getDependency();

    String getName();

    String getVersion();

    void init(AIOContext context, T initInfo, IAIOSDKInitCallBack<P> callBack);

    P initSync(AIOContext context, T initInfo) throws AIOInitException;
}
