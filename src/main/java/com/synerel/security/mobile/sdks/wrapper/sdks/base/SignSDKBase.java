package com.synerel.security.mobile.sdks.wrapper.sdks.base;

import com.synerel.security.mobile.sdks.wrapper.basic.IAIOLogger;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDK;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDKType;

/**
 * Every public operation is final and places its Impl call between logger.before and logger.after.
 * If the Impl call throws, logger.after is skipped.
 */
public abstract class SignSDKBase implements AIOSDK {

    private final IAIOLogger logger;

    public SignSDKBase(IAIOLogger logger) {
        this.logger = logger;
    }

    public final byte[] decrypt(byte[] data) {
        // Arguments reach the logger as an Object array, and the byte arrays are passed by
        // reference.
        logger.before(getSDKType(), "decrypt", commonLogInfo(), new Object[]{data});
        byte[] ret = decryptImpl(data);
        logger.after(getSDKType(), "decrypt", commonLogInfo(), data);
        return ret;
    }

    public final byte[] encrypt(byte[] data) {
        logger.before(getSDKType(), "encrypt", commonLogInfo(), new Object[]{data});
        byte[] ret = encryptImpl(data);
        logger.after(getSDKType(), "encrypt", commonLogInfo(), ret);
        return ret;
    }

    @Override
    public AIOSDKType getSDKType() {
        return AIOSDKType.SIGN;
    }

    /**
     * Both strings are logged before loadImpl runs. The returned bytes go to logger.after.
     */
    public final byte[] load(String random_key, String random_value) {
        logger.before(getSDKType(), "load", commonLogInfo(), new Object[]{random_key, random_value});
        byte[] ret = loadImpl(random_key, random_value);
        logger.after(getSDKType(), "load", commonLogInfo(), ret);
        return ret;
    }

    public final String sign(byte[] data) {
        logger.before(getSDKType(), "sign", commonLogInfo(), new Object[]{data});
        String ret = signImpl(data);
        logger.after(getSDKType(), "sign", commonLogInfo(), ret);
        return ret;
    }

    /**
     * All three arguments are logged up front. Since storeImpl returns nothing, after gets null.
     */
    public final void store(String random_key, String random_value, byte[] data) {
        logger.before(getSDKType(), "store", commonLogInfo(), new Object[]{random_key, random_value, data});
        storeImpl(random_key, random_value, data);
        logger.after(getSDKType(), "store", commonLogInfo(), null);
    }

    protected abstract byte[] decryptImpl(byte[] data);
    protected abstract byte[] encryptImpl(byte[] data);
    protected abstract byte[] loadImpl(String random_key, String random_value);
    protected abstract String signImpl(byte[] data);
    protected abstract void storeImpl(String random_key, String random_value, byte[] data);
}
