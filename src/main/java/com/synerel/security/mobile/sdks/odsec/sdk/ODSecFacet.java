/*
 * Adapts this component to the wrapper's SDK plug-in interface. It declares a dependency on
 * configuration initialization with the shared Config singleton as receiver, so deliveries reach
 * the same object that every ODSecSdk reads from. Both init paths build an ODSecSdk, whose
 * constructor loads the native library. init reports the outcome through the callback, while
 * initSync returns it or throws.
 */
package com.synerel.security.mobile.sdks.odsec.sdk;

import com.synerel.security.mobile.sdks.odsec.common.Config;
import com.synerel.security.mobile.sdks.wrapper.AIOContext;
import com.synerel.security.mobile.sdks.wrapper.AIOErrorInfo;
import com.synerel.security.mobile.sdks.wrapper.AIOInitException;
import com.synerel.security.mobile.sdks.wrapper.IAIOSDKInitCallBack;
import com.synerel.security.mobile.sdks.wrapper.info.AIOConfInitInfo;
import com.synerel.security.mobile.sdks.wrapper.info.AIOInitInfoBase;
import com.synerel.security.mobile.sdks.wrapper.info.impl.ODSecInitInfo;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDKType;
import com.synerel.security.mobile.sdks.wrapper.sdks.IAIOSDKFacet;
import com.synerel.security.mobile.sdks.wrapper.sdks.base.ODSecSDKBase;
import com.synerel.security.mobile.utils.light.VSMLightEncrypto;

public class ODSecFacet implements IAIOSDKFacet<ODSecInitInfo, ODSecSDKBase> {
    public ODSecFacet() {
    }

    private final Config config = Config.getInstance();

    @Override
    public AIOInitInfoBase[] getDependency() {
        // Hands over this component's version and the shared Config, which implements the
        // configuration callback.
        return new AIOInitInfoBase[]{new AIOConfInitInfo(getVersion(), config)};
    }

    @Override
    public String getName() {
        VSMLightEncrypto encrypto = VSMLightEncrypto.getInstance();
        // The name is stored encrypted and decrypted on every call.
        return new String(encrypto.decrypt(Config.SDKNAME));
    }

    @Override
    public String getVersion() {
        return "1.1.1";
    }

    @Override
    public void init(AIOContext context, ODSecInitInfo odSecInitInfo, IAIOSDKInitCallBack<ODSecSDKBase> iaioSdkInitCallBack) {
        try {
            ODSecSdk odSecSdk = new ODSecSdk(context, config);
            iaioSdkInitCallBack.onInitSuccess(AIOSDKType.ODSEC, odSecSdk);
        }catch (Throwable throwable) {
            // Any failure, including a native library that cannot be loaded, is reported as error
            // 8002 with the throwable's message instead of being thrown.
            iaioSdkInitCallBack.onInitError(AIOSDKType.ODSEC, new AIOErrorInfo(8002, throwable.getMessage()));
        }
    }

    @Override
    public ODSecSDKBase initSync(AIOContext context, ODSecInitInfo odSecInitInfo) throws AIOInitException {
        ODSecSdk odSecSdk;
        try {
            odSecSdk = new ODSecSdk(context, config);
        }catch (Throwable throwable) {
            // The synchronous path uses code 8001, so the code tells which init route failed.
            throw new AIOInitException(new AIOErrorInfo(8001, throwable.getMessage()));
        }
        return odSecSdk;
    }
}
