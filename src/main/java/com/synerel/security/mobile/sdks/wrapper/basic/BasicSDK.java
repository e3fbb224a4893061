package com.synerel.security.mobile.sdks.wrapper.basic;

import com.synerel.security.mobile.utils.light.uploader.IVSMLightUploader;

/**
 * The basic services the modules share: a logger, uploaders and the dynamic config.
 */
public interface BasicSDK {

    IAIOLogger getAIOLogger();

    IVSMLightUploader getUploader(BasicSDKType type, Object... args);

    AIOLightDynaConfBase getDynaconf(BasicSDKType type, Object... args);
}
