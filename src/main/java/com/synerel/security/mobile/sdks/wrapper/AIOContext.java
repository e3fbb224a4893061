package com.synerel.security.mobile.sdks.wrapper;

import android.content.Context;

import com.synerel.security.mobile.sdks.wrapper.basic.BasicSDK;
import com.synerel.security.mobile.sdks.wrapper.basic.Builder;
import com.synerel.security.mobile.sdks.wrapper.storage.ICacheProvider;

import org.json.JSONObject;

/**
 * What the factory shares with every SDK module: the device and product facts, the basic
 * services and the external config.
 */
public interface AIOContext {

    JSONObject externalConfig();

    BasicSDK basicSdk();

    Builder builder();

    String productName();

    String productVersion();

    String osVersion();

    String arch();

    String did();

    String mid();

    String runtimeArch();

    Context androidContext();

    String deviceBrand();

    String deviceModel();

    void setDid(String did);

    ICacheProvider cacheProvider();

    String aioSessionID();
}
