/*
 * Plugs the sign module into the SDK wrapper under the name "sign" and version "1.2.7". It
 * declares a configuration dependency that feeds its single SignSDKConfig, and builds instances
 * through SignSDK.getInstance with the key and public key from SignInitInfo. init reports the
 * outcome through the callback, while initSync returns it or throws.
 */
package com.synerel.security.mobile.sdks.sign;

import com.synerel.security.mobile.sdks.wrapper.AIOContext;
import com.synerel.security.mobile.sdks.wrapper.AIOErrorInfo;
import com.synerel.security.mobile.sdks.wrapper.AIOInitException;
import com.synerel.security.mobile.sdks.wrapper.IAIOSDKInitCallBack;
import com.synerel.security.mobile.sdks.wrapper.info.AIOConfInitInfo;
import com.synerel.security.mobile.sdks.wrapper.info.AIOInitInfoBase;
import com.synerel.security.mobile.sdks.wrapper.info.impl.SignInitInfo;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDKType;
import com.synerel.security.mobile.sdks.wrapper.sdks.IAIOSDKFacet;
import com.synerel.security.mobile.sdks.wrapper.sdks.base.SignSDKBase;

import java.util.HashMap;
import java.util.Map;

/**
 * 数字签名SDK的Facet。
 */
final public class SignSDKFacet implements IAIOSDKFacet<SignInitInfo, SignSDKBase> {

    /**
     * Shared by every instance this facet creates; it is also the callback handed to the
     * configuration dependency.
     */
    private final SignSDKConfig config;
    private final Map cache;

    public SignSDKFacet() {
        this.config = new SignSDKConfig();
        this.cache = new HashMap();
    }

    @Override
    public AIOInitInfoBase[] getDependency() {
        return new AIOInitInfoBase[]{
                new AIOConfInitInfo(getVersion(), config),
        };
    }

    @Override
    public String getName() {
        return "sign";
    }

    @Override
    public String getVersion() {
        return "1.2.7";
    }

    @Override
    public void init(final AIOContext context, final SignInitInfo info, final IAIOSDKInitCallBack<SignSDKBase> callBack) {
        try {
            final SignSDK sdk = SignSDK.getInstance(context, info.getKey(), info.getPublicKey(), config);
            callBack.onInitSuccess(AIOSDKType.SIGN, sdk);
        } catch (final AIOInitException aioInitException) {
            callBack.onInitError(AIOSDKType.SIGN, aioInitException.getErrorInfo());
        } catch (final Throwable t) {
            // Errors other than AIOInitException, such as a runtime exception or a link error, are
            // reported with code 4000 and the throwable's message.
            final AIOErrorInfo aioErrorInfo = new AIOErrorInfo(4000, t.getMessage());
            callBack.onInitError(AIOSDKType.SIGN, aioErrorInfo);
        }
    }

    @Override
    public SignSDKBase initSync(final AIOContext context, final SignInitInfo info) throws AIOInitException {
        try {
            return SignSDK.getInstance(context, info.getKey(), info.getPublicKey(), config);
        } catch (final AIOInitException aioInitException) {
            // Rethrown unchanged so its own error code is kept instead of being replaced by 4000.
            throw aioInitException;
        } catch (final Throwable t) {
            throw new AIOInitException(new AIOErrorInfo(4000, t.getMessage()));
        }
    }
}
