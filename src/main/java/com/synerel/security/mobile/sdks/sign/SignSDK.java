/*
 * Hands out one signing object per key and forwards each operation to SignSDKNativeProxy, with
 * that key as the native identifier. getInstance works under a class-wide lock. It first gives the
 * proxy a context and config if it lacks either, then runs the native library's one-time global
 * setup, and only then builds and caches an instance whose constructor registers the key and
 * public key natively. Any failure along the way surfaces as an AIOInitException carrying
 * SIGN_GLOBAL_INIT_ERROR and the cause's message.
 */
package com.synerel.security.mobile.sdks.sign;

import com.synerel.security.mobile.sdks.wrapper.AIOContext;
import com.synerel.security.mobile.sdks.wrapper.AIOErrorInfo;
import com.synerel.security.mobile.sdks.wrapper.AIOInitException;
import com.synerel.security.mobile.sdks.wrapper.sdks.base.SignSDKBase;

import java.util.HashMap;

/**
 * 数字签名SDK。
 */
final public class SignSDK extends SignSDKBase {

    /**
     * key: key
     * value: SignSDK实例
     */
    private static final HashMap instances = new HashMap();

    /**
     * Identifier passed to every native call; it is also the cache key in instances, so no two
     * instances share one.
     */
    private final String key;

    /**
     * Throws when the native side rejects the key and public key; a null key or public key makes
     * the proxy run only the global setup.
     */
    private SignSDK(final AIOContext context, final String key, final String publicKey, final SignSDKConfig config) throws Exception {
        super(context.basicSdk().getAIOLogger());
        this.key = key;
        SignSDKNativeProxy.init(key, publicKey, context.androidContext(), context.productName());
    }

    /**
     * 获取实例。
     *
     * @param context   作为参数传给SignSDK。
     * @param key       使用什么key标识实例，也用作参数传给SignSDK。
     * @param publicKey 公钥，用作参数传给SignSDK。
     * @param config    作为参数传给SignSDK。
     * @return SignSDK实例
     * @throws AIOInitException 获取实例时出错。
     */
    public static SignSDK getInstance(final AIOContext context, final String key, final String publicKey, final SignSDKConfig config) throws AIOInitException {
        synchronized (SignSDK.class) {
            // 若SignSDKNativeProxy尚未设置context或config，则设置。
            {
                // The first context and config to arrive stay in place for all later keys, unless
                // one of them was null.
                if (null == SignSDKNativeProxy.aioContext || null == SignSDKNativeProxy.signSDKConfig)
                    SignSDKNativeProxy.setPair(context, config);
            }
            // 确保SignSDKNativeProxy的全局init完成。
            // 原则上，一个so只做一次初始化工作。
            if (!SignSDKNativeProxy.globalInit) {
                try {
                    SignSDKNativeProxy.init(null, null, context.androidContext(), context.productName());
                } catch (final Exception ex) {
                    final AIOErrorInfo errorInfo = new AIOErrorInfo(
                            SignSDKErrorCode.SIGN_GLOBAL_INIT_ERROR.getCode(),
                            ex.getMessage()
                    );
                    throw new AIOInitException(errorInfo);
                }
            }
            // 获取实例的处理。
            if (!instances.containsKey(key)) {
                final SignSDK instance;
                try {
                    instance = new SignSDK(context, key, publicKey, config);
                } catch (final Exception ex) {
                    final AIOErrorInfo errorInfo = new AIOErrorInfo(
                            SignSDKErrorCode.SIGN_GLOBAL_INIT_ERROR.getCode(),
                            ex.getMessage()
                    );
                    throw new AIOInitException(errorInfo);
                }
                // Cached only after the constructor succeeded, so a key that failed is tried again
                // on the next call.
                instances.put(key, instance);
                return instance;
            }
            // For a key already cached, the publicKey and config of this call are not used.
            return (SignSDK) instances.get(key);
        }
    }

    @Override
    protected byte[] decryptImpl(final byte[] raw) {
        return SignSDKNativeProxy.decrypt(key, raw);
    }

    @Override
    protected byte[] encryptImpl(final byte[] raw) {
        return SignSDKNativeProxy.encrypt(key, raw);
    }

    /**
     * The parameter key shadows the field, so this.key is the native identifier and key names the
     * stored entry.
     */
    @Override
    protected byte[] loadImpl(final String namespace, final String key) {
        return SignSDKNativeProxy.load(this.key, namespace, key);
    }

    @Override
    protected String signImpl(final byte[] raw) {
        return SignSDKNativeProxy.sign(key, raw);
    }

    @Override
    protected void storeImpl(final String namespace, final String key, final byte[] value) {
        SignSDKNativeProxy.store(this.key, namespace, key, value);
    }

    @Override
    public String commonLogInfo() {
        return null;
    }

}
