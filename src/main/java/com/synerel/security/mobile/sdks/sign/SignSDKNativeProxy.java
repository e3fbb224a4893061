/*
 * Bridges Java to the native library through the single native method doCmd, which takes a numeric
 * command and an argument array. initNative loads the library and runs the global setup once,
 * recording success in globalInit. Until then, and for any null argument, the data methods return
 * an empty or null fallback without calling native code. The static context and config fields let
 * njanxwr and vnixjre reach the uploader and the configuration entries.
 */
package com.synerel.security.mobile.sdks.sign;

import android.content.Context;

import com.synerel.security.mobile.sdks.wrapper.AIOContext;
import com.synerel.security.mobile.sdks.wrapper.basic.BasicSDKType;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDKType;

final public class SignSDKNativeProxy {

    /**
     * Volatile so the unlocked checks in the data methods see the flag set inside initNative.
     */
    public static volatile boolean globalInit;
    public static volatile AIOContext aioContext;
    public static volatile SignSDKConfig signSDKConfig;

    public static byte[] decrypt(final String nativeId, final byte[] src) {
        if (null == nativeId || null == src)
            return new byte[]{};
        if (!globalInit)
            return new byte[]{};
        return (byte[]) doCmd(1243, new Object[]{nativeId,
                src});
    }

    public static byte[] encrypt(final String nativeId, final byte[] src) {
        if (null == nativeId || null == src)
            return new byte[]{};
        if (!globalInit)
            return new byte[]{};
        return (byte[]) doCmd(2235, new Object[]{nativeId,
                src});
    }

    /**
     * A null nativeId or publicKey means global setup only; otherwise the per-key command runs
     * after it, and any reply other than "SIGNSDK1" is thrown as the exception message.
     */
    public static boolean init(final String nativeId, final String publicKey, final Context context, final String productName) throws Exception {
        if (null == nativeId || null == publicKey) {
            return initNative(context, productName);
        }
        // 此处init可能抛出异常。
        if (!initNative(context, productName))
            return false;
        final String result = (String) doCmd(3377, new Object[]{nativeId,
                publicKey});
        if (!result.equals("SIGNSDK1"))
            throw new Exception(result);
        return true;
    }

    public static byte[] load(final String nativeId, final String namespace, final String key) {
        if (null == nativeId || null == namespace || null == key) {
            // Unlike decrypt, encrypt and sign, which fall back to an empty value, load yields
            // null, so callers must check for it.
            return null;
        }
        if (!globalInit) {
            return null;
        }

        return (byte[]) doCmd(8977, new Object[]{nativeId,
                namespace, key});
    }

    /**
     * 通过“SIGN”对应的uploader上传内容。
     *
     * @param prio
     * @param uploadContent
     */
    public static void njanxwr(final int prio, final String uploadContent) {
        if (null == aioContext)
            return;
        // Does nothing until setPair has supplied a context; the uploader is looked up with the
        // SIGN module's name on each call.
        aioContext.basicSdk().getUploader(BasicSDKType.SELF, new Object[]{AIOSDKType.SIGN.getName()}).upload(prio, uploadContent);
    }

    public static void setPair(final AIOContext aioContext, final SignSDKConfig signSDKConfig) {
        SignSDKNativeProxy.aioContext = aioContext;
        SignSDKNativeProxy.signSDKConfig = signSDKConfig;
    }

    public static String sign(final String nativeId, final byte[] src) {
        if (null == nativeId || null == src)
            return "";
        if (!globalInit)
            return "";
        return (String) doCmd(2135, new Object[]{nativeId,
                src});
    }

    public static void store(final String nativeId, final String namespace, final String key, final byte[] value) {
        if (null == nativeId || null == namespace || null == key || null == value)
            return;
        if (!globalInit)
            return;
        doCmd(9983, new Object[]{nativeId,
                namespace, key, value});
    }

    /**
     * 返回配置ID对应的配置信息，没有时返回空字符串。
     */
    public static String vnixjre(final String confId) {
        if (null == signSDKConfig)
            return "";
        // getInfos is the config's live map, so this reads the most recently delivered entries.
        final Object configInfo = signSDKConfig.getInfos().get(confId);
        if (null == configInfo)
            return "";
        return (String) configInfo;
    }

    private static boolean initNative(final Context context, final String productName) throws Exception {
        synchronized (SignSDKNativeProxy.class) {
            // Later calls return at once, so the library is loaded and set up only once per
            // process.
            if (globalInit)
                return true;
            if (null == context)
                throw new Exception("android context == null");
            if (null == productName)
                throw new Exception("productName == null");
            String result;
            try {
                System.loadLibrary("sec-aio-sign");
                result = (String) doCmd(3321, new Object[]{context,
                        productName});
            } catch (final Throwable t) {
                // A failed first attempt is repeated once; if the retry also fails, its message
                // becomes the exception thrown to the caller.
                try {
                    System.loadLibrary("sec-aio-sign");
                    result = (String) doCmd(3321, new Object[]{context,
                            productName});
                } catch (final Throwable t2) {
                    throw new Exception(t2.getMessage());
                }
            }
            if (!result.equals("SIGNSDK1"))
                throw new Exception(result);
            // Set only after a matching reply, so a failed setup leaves the data methods returning
            // fallbacks and lets the next call try again.
            globalInit = true;
            return true;
        }
    }

    private native static Object doCmd(int cmd, Object args[]);

}
