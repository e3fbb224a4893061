/*
 * An XOR stream cipher driven by a 64-bit shift register with a fixed seed. Every call restarts
 * from that seed, so encrypting and decrypting are the same operation.
 */
package com.synerel.security.mobile.utils.light.crypto;

public final class LSFR {

    /**
     * Returns the XOR of the register bits at each tap position, which is 0 or 1, and this becomes
     * the next feedback bit.
     */
    private static long tapParity(long x, int[] taps) {
        long result = 0;
        for (int tap : taps) {
            result ^= (x >> tap);
        }
        return 1 & result;
    }

    public byte[] decrypt(byte[] data) {
        return encrypt(data);
    }

    public byte[] encrypt(byte[] data) {
        byte[] result = new byte[data.length];
        long reg = 2566890380172373005L; // initial register state
        for (int i = 0; i < data.length; i++) {
            // Only the low 8 bits of the register key each byte. The register then shifts left,
            // dropping bit 63, and the feedback bit fills bit 0.
            result[i] = (byte) (data[i] ^ (0xFF & reg));
            int[] taps = {62, 59, 51, 46, 33, 27, 10};
            reg = (reg << 1) | tapParity(reg, taps);
        }
        return result;
    }
}
