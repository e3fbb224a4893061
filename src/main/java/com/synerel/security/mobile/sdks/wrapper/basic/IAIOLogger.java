package com.synerel.security.mobile.sdks.wrapper.basic;

import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDKType;

/**
 * Logs the calls of the modules: before with the arguments, after with the result.
 */
public interface IAIOLogger {

    void before(AIOSDKType type, String tag, String message, Object[] args);

    void after(AIOSDKType type, String tag, String message, Object result);

    void log(String tag, String message);
}
