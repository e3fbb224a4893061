package com.synerel.security.mobile.sdks.wrapper.storage;

/**
 * Reads a value the host app has cached under a token, or the default.
 */
public interface ICacheProvider {

    Object getCacheObject(String token, Object def, Class cls);
}
