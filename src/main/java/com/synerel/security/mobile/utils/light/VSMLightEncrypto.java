/*
 * A lazily created, process-wide singleton that sends encrypt and decrypt to one LSFR keystream
 * cipher and signs bytes as a hex MagicMurmur3 hash. DynaConfManager and HTTPSClient use it both
 * to recover their stored byte constants and to encode request and response bodies.
 */
package com.synerel.security.mobile.utils.light;

import com.synerel.security.mobile.utils.light.crypto.LSFR;
import com.synerel.security.mobile.utils.light.crypto.MagicMurmur3;

public final class VSMLightEncrypto implements IVSMLightEncrypto {

    private static volatile VSMLightEncrypto instance = null;

    private MagicMurmur3 murmur = null;
    private LSFR lsfr = null;

    private VSMLightEncrypto() {
        murmur = new MagicMurmur3();
        lsfr = new LSFR();
    }

    /**
     * Double-checked locking. The volatile field lets the unlocked first check see a fully built
     * object. The second check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static VSMLightEncrypto getInstance() {

        if (instance == null) {

            synchronized (VSMLightEncrypto.class) {

                if (instance == null) {
                    instance = new VSMLightEncrypto();
                }
            }
        }

        return instance;
    }

    @Override
    public byte[] decrypt(byte[] bytes) {
        return lsfr.decrypt(bytes);
    }

    @Override
    public byte[] encrypt(byte[] bytes) {
        return lsfr.encrypt(bytes);
    }

    @Override
    public String sign(byte[] bytes) {
        // The hash is masked to its low 32 bits as an unsigned long and printed as exactly eight
        // uppercase hex digits. A hash of -1 therefore gives "FFFFFFFF" and not a signed value.
        return String.format("%08X", murmur.murmur3(bytes) & 0xFFFFFFFFL);
    }
}
