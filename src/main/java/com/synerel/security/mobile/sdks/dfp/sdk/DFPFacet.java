package com.synerel.security.mobile.sdks.dfp.sdk;

import com.synerel.security.mobile.sdks.dfp.common.Config;
import com.synerel.security.mobile.sdks.wrapper.AIOContext;
import com.synerel.security.mobile.sdks.wrapper.AIOErrorInfo;
import com.synerel.security.mobile.sdks.wrapper.AIOInitException;
import com.synerel.security.mobile.sdks.wrapper.IAIOSDKInitCallBack;
import com.synerel.security.mobile.sdks.wrapper.info.AIOConfInitInfo;
import com.synerel.security.mobile.sdks.wrapper.info.AIOInitInfoBase;
import com.synerel.security.mobile.sdks.wrapper.info.impl.DFPInitInfo;
import com.synerel.security.mobile.sdks.wrapper.info.impl.EnvInitInfo;
import com.synerel.security.mobile.sdks.wrapper.info.impl.SignInitInfo;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDKType;
import com.synerel.security.mobile.sdks.wrapper.sdks.IAIOSDKFacet;
import com.synerel.security.mobile.sdks.wrapper.sdks.base.DFPSDKBase;
import com.synerel.security.mobile.utils.light.VSMLightEncrypto;

/**
 * Registers the DFP SDK with the wrapper. It declares what DFP depends on and builds a DFPSDK when
 * initialised.
 */
public class DFPFacet implements IAIOSDKFacet<DFPInitInfo, DFPSDKBase> {
    private final Config config;
    private final SignInitInfo signInitInfo;
    private final EnvInitInfo envInitInfo;

    public DFPFacet() {
        this.config = Config.getInstance();
        // The signing key pair is decrypted once, here. A decrypt failure therefore escapes from
        // this constructor, not from init.
        this.signInitInfo = new SignInitInfo(new String(VSMLightEncrypto.getInstance().decrypt(Config.DFP_SIGN_KEY)),
                new String(VSMLightEncrypto.getInstance().decrypt(Config.DFP_SIGN_P_KEY)));
        this.envInitInfo = new EnvInitInfo();
    }

    @Override
    public AIOInitInfoBase[] getDependency() {
        // The config info carries this facet's version together with the shared Config instance.
        return new AIOInitInfoBase[]{new AIOConfInitInfo(getVersion(), this.config), this.signInitInfo, this.envInitInfo};
    }

    @Override
    public String getName() {
        return new String(VSMLightEncrypto.getInstance().decrypt(Config.SDKNAME));
    }

    @Override
    public String getVersion() {
        return "1.3.8";
    }

    @Override
    public void init(AIOContext context, DFPInitInfo initInfo, IAIOSDKInitCallBack callBack) {
        try {
            // This must run before DFPSDK is built, because the DFPSDK constructor reads the
            // external config to decide whether to load the native library.
            this.config.setExternalConfig(context.externalConfig().getInt("2"));
            DFPSDK dfpsdk = new DFPSDK(context, context.basicSdk().getAIOLogger(), initInfo);
            callBack.onInitSuccess(AIOSDKType.DFP, dfpsdk);
        } catch (Throwable throwable) {
            // Failures are reported through the callback with 3001, never thrown. The same failure
            // in initSync is thrown with 3002.
            callBack.onInitError(AIOSDKType.DFP, new AIOErrorInfo(3001, throwable.getMessage()));
        }
    }

    @Override
    public DFPSDK initSync(AIOContext context, DFPInitInfo initInfo) throws AIOInitException {
        try {
            this.config.setExternalConfig(context.externalConfig().getInt("2"));
            return new DFPSDK(context, context.basicSdk().getAIOLogger(), initInfo);
        } catch (Throwable throwable) {
            throw new AIOInitException(new AIOErrorInfo(3002, throwable.getMessage()));
        }
    }
}
