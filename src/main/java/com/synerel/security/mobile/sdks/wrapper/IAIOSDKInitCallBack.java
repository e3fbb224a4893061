package com.synerel.security.mobile.sdks.wrapper;

import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDK;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDKType;

/**
 * The answer of an asynchronous module init.
 */
public interface IAIOSDKInitCallBack<P extends AIOSDK> {

    void onInitSuccess(AIOSDKType type, P sdk);

    void onInitError(AIOSDKType type, AIOErrorInfo errorInfo);
}
