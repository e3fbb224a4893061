package com.ralvevo.acsdk;

import javax.crypto.spec.SecretKeySpec;

public abstract class CipherKeyHolder {
    // Placeholder; supply the real 16-byte AES key.
    public static final SecretKeySpec aesKey = new SecretKeySpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, "AES");

    /**
     * Every call returns the same shared instance.
     */
    public static SecretKeySpec getAesKey() {
        return aesKey;
    }
}
