/*
 * Registers the environment module with the wrapper framework. It declares its dependencies, name
 * and version, and builds an EnvSDK either through a callback (init) or by returning it directly
 * (initSync). Both paths pass the same shared config plus an integer read from the external config
 * under key "1". Any Throwable from construction becomes an AIOErrorInfo: code 2000 on the
 * callback path and 2001 on the synchronous path.
 */
package com.synerel.security.mobile.sdks.env;

import com.synerel.security.mobile.sdks.wrapper.AIOContext;
import com.synerel.security.mobile.sdks.wrapper.AIOErrorInfo;
import com.synerel.security.mobile.sdks.wrapper.AIOInitException;
import com.synerel.security.mobile.sdks.wrapper.IAIOSDKInitCallBack;
import com.synerel.security.mobile.sdks.wrapper.info.AIOConfInitInfo;
import com.synerel.security.mobile.sdks.wrapper.info.AIOInitInfoBase;
import com.synerel.security.mobile.sdks.wrapper.info.impl.EnvInitInfo;
import com.synerel.security.mobile.sdks.wrapper.info.impl.SignInitInfo;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDKType;
import com.synerel.security.mobile.sdks.wrapper.sdks.IAIOSDKFacet;
import com.synerel.security.mobile.sdks.wrapper.sdks.base.EnvSDKBase;
import com.synerel.security.mobile.utils.light.VSMLightEncrypto;

public class EnvSDKFacet implements IAIOSDKFacet<EnvInitInfo, EnvSDKBase> {

    /**
     * A single config instance is shared by getDependency and both init paths, so the declared
     * dependency and the built SDK refer to the same object.
     */
    private final EnvSDKConfig config = new EnvSDKConfig();

    /**
     * Built once per facet from two decrypted key constants and handed out through getDependency.
     */
    private final SignInitInfo signInfo = new SignInitInfo(
            new String(VSMLightEncrypto.getInstance().decrypt(EnvSDKConfig.ENV_SIGN_KEY)),
            new String(VSMLightEncrypto.getInstance().decrypt(EnvSDKConfig.ENV_SIGN_P_KEY)));

    @Override
    public AIOInitInfoBase[] getDependency() {
        // Two dependencies: the configuration tagged with this module's version, then the signing
        // keys.
        return new AIOInitInfoBase[]{
                new AIOConfInitInfo(getVersion(), config),
                signInfo
        };
    }

    @Override
    public String getName() {
        return new String(VSMLightEncrypto.getInstance().decrypt(EnvSDKConfig.SDKNAME));
    }

    @Override
    public String getVersion() {
        // The same version text is written as sdk_v in EnvSDKRepMgr.report, so both must change
        // together.
        return "1.8.2";
    }

    @Override
    public void init(AIOContext context, EnvInitInfo initInfo, IAIOSDKInitCallBack callback) {
        try {
            EnvSDK sdk = new EnvSDK(
                    context,
                    context.basicSdk().getAIOLogger(),
                    config, initInfo,
                    context.externalConfig().getInt("1"));
            // Success is reported only after the constructor returns without throwing.
            callback.onInitSuccess(AIOSDKType.ENV, sdk);
        } catch (Throwable e) {
            // Catching Throwable also routes Errors to the callback; the message may be null.
            callback.onInitError(AIOSDKType.ENV, new AIOErrorInfo(2000, e.getMessage()));
        }
    }

    @Override
    public EnvSDK initSync(AIOContext context, EnvInitInfo initInfo) throws AIOInitException {
        try {
            return new EnvSDK(
                    context,
                    context.basicSdk().getAIOLogger(),
                    config, initInfo,
                    context.externalConfig().getInt("1")
            );
        } catch (Throwable e) {
            // A distinct code from init's 2000, so callers can tell which path failed.
            throw new AIOInitException(new AIOErrorInfo(2001, e.getMessage()));
        }
    }
}
