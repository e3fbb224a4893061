package account;

/**
 * Stand-in for the decryptor of the locally stored password. The stored value stays hidden:
 * this class decodes nothing, and every call fails, which callers treat as "no password".
 */
public final class PasswordCrypto {

    public static final String KEY = "";

    private PasswordCrypto() {
    }

    public static String encrypt(String value, String key) throws Exception {
        throw new UnsupportedOperationException("password encryption is not available");
    }

    public static String decrypt(String value, String key) throws Exception {
        throw new UnsupportedOperationException("password decryption is not available");
    }
}
