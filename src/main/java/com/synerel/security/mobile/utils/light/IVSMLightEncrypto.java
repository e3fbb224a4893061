package com.synerel.security.mobile.utils.light;

/**
 * Encrypts and decrypts the SDK's byte tables and signs requests.
 */
public interface IVSMLightEncrypto {

    byte[] decrypt(byte[] bytes);

    byte[] encrypt(byte[] bytes);

    String sign(byte[] bytes);
}
