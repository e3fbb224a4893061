package app.account;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Encodes a password for the login request: the lower-case hex MD5 of its bytes, as the login API
 * expects (the same encoding the session controller uses for its login).
 */
public final class PasswordCipher {

    private PasswordCipher() {
    }

    public static String encrypt(byte[] input) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(input);
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
