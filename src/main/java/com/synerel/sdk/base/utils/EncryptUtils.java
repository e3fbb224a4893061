/*
 * Encrypts request text and tags the result with a scheme marker. encryptMessage is the main path:
 * it encrypts with MessageCrypto for an embedded certificate and returns "1|4.0.0|<encoded>". If
 * that throws, it falls back to encryptWithDefaultKey, which RSA-encrypts with an embedded public
 * key and returns "0|1.0.0|<encoded>". In both paths AppContext's isSlowImageEnabled flag picks
 * which of two embedded strings is used, so the receiver must hold the matching private key for
 * the same setting.
 */
package com.synerel.sdk.base.utils;

import util.base64.Base642;

import android.content.Context;
import android.text.TextUtils;

import com.cfca.mobile.messagecrypto.MessageCrypto;
import com.jalsalia.vswxk.commons.utils.AppContext;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * @Description 加密工具
 */
public abstract class EncryptUtils {
    /**
     * Both keys are Base642-encoded X.509 public key strings, decoded by createPublicKey. This one
     * is chosen when isSlowImageEnabled is true, the next one otherwise.
     */
    private static final String REQUEST_RSA_PUBLIC_KEY_GRAY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA52XliBwwEkRbnjx8J/VaeXDXIvORw4jDr6Lqb8jEsYMJaKF3mf5korPvHFq/m0m5/dJ51BfN3xopF0Gr9m7dD37CwonnAIJk2qSB+pIfdpMPde8jexk+Uf32F1/6ZpE8BvbeIOeMh3d00x7icE0CLJmtup2NdtCjMbKtX9JPv2yXHw69BTIlCMREbjYOa6yNyeFvglhhQAjq2NvR8egJGN8uHkaxj4WLMzoejXwbLTtV4LsSKn5/u45FMeo0ZXr7vMmixTHVn+nKTQeH/YyYntE4UX+bprUnlSFRToKdmfNJjlBgwOmfGiV+mPliUA3Xmn6QSRR2LZKuAQ8Woz3KQQIDAQAB";
    private static final String REQUEST_RSA_PUBLIC_KEY_ONLINE = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0NkX4eN4qC6iVmXiLhRIDRbwGUmll1IiGW9vSDwPJQy95SMPiJh7F0Dy7wnTJVCIJEFVMq7siA0ZCKQJn1D/oGBxmdJx2YNDhFaN/q3lFbZHCuTb/Nw8kDfzr6EVxzt4XgryrIV1lFEreMHESSYmfPDwuidczdLjU+vEEuqXuB4So+WpUtfHeQB15bUf3N2w1uA7T/kr7U2jWNlaYP/sLHOOb2u+axpjYrZChuZDjA/buaA4FHuscqiLRWPEIaQlN1a0kh5+nV9jOd+6LaiNXL6Nh9tWApKyQqGaBZjCqyvGPqTWBmwsmI4IPRIFRL4zy1qpmupe1bUKQ2H05mWBowIDAQAB";


    /**
     * 使用公匙加密，getBytes以UTF-8方式
     *
     * @param plainText     明文内容
     * @param publicKeyStr  公匙
     * @param cryptoPadding RSA/ECB/PKCS1Padding
     * @return 密文
     */
    public static String encryptWithPublicKey(String plainText, String publicKeyStr, String cryptoPadding) {
        // A null or empty key skips encryption and returns the plain text unchanged, so the result
        // alone does not show whether it was encrypted.
        if (TextUtils.isEmpty(publicKeyStr))
            return plainText;
        // Any failure, such as a bad key string, an unknown cipher name or input too long for the
        // key, is printed and turns into a null return. With PKCS#1 v1.5 padding the UTF-8 bytes
        // may be at most the key length in bytes minus 11.
        try {
            PublicKey publicKey = createPublicKey("RSA", publicKeyStr);
            Cipher cipher = Cipher.getInstance(cryptoPadding);
            // 用公匙加密
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // 加密
            byte[] cipherData = cipher.doFinal(plainText.getBytes("UTF-8"));
            return new String(Base642.encode(cipherData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressWarnings("SpellCheckingInspection")
    public static String encryptWithDefaultKey(String plainText) {
        boolean isGray = AppContext.getInstance().isSlowImageEnabled();
        // The first two fields mark the RSA scheme. If encryption fails, String.format writes the
        // text null as the third field.
        return String.format("%s|%s|%s","0", "1.0.0", encryptWithPublicKey(plainText, isGray ? REQUEST_RSA_PUBLIC_KEY_GRAY : REQUEST_RSA_PUBLIC_KEY_ONLINE, "RSA/ECB/PKCS1Padding"));
    }

    @SuppressWarnings("SpellCheckingInspection")
    private static PublicKey createPublicKey(String algorithm, String publicKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Decodes the key string to bytes and parses them as an X.509 public key spec; a malformed
        // string throws InvalidKeySpecException to the caller.
        byte[] bytes = Base642.decode(publicKey);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(bytes);
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        return keyFactory.generatePublic(keySpec);
    }

    /**
     * 单证书模式
     */
    public static String encryptMessage(Context context, String plainText) {
        String result = null;
        // Null or empty input returns null without encrypting.
        if (!TextUtils .isEmpty(plainText)) {
            try {
                // A new MessageCrypto instance is created from the given Context on every call.
                MessageCrypto messageCrypto = MessageCrypto.createInstance(context);
                String messageCertificateValue;
                // The same flag that chooses the RSA key also chooses which embedded certificate
                // the message is encrypted for.
                if (AppContext.getInstance().isSlowImageEnabled()) {
                    // 测试环境
                    messageCertificateValue = "MIIDUzCCAvegAwIBAgIFRXkHUpMwDAYIKoEcz1UBg3UFADBcMQswCQYDVQQGEwJDTjEwMC4GA1UECgwnQ2hpbmEgRmluYW5jaWFsIENlcnRpZmljYXRpb24gQXV0aG9yaXR5MRswGQYDVQQDDBJDRkNBIEFDUyBTTTIgT0NBMzEwHhcNMjIwOTE5MDE1NTE0WhcNMjcwOTE5MDE1NTE0WjCBhTELMAkGA1UEBhMCQ04xGDAWBgNVBAoMD1dFSVBJTiBaSElGVSBDQTEVMBMGA1UECwwMV0VJUElOIFpISUZVMRkwFwYDVQQLDBBPcmdhbml6YXRpb25hbC0yMSowKAYDVQQDDCEwNTFAdnBhbHRlc3QtMDAwMkB2cGFsdGVzdC0wMDAyQDEwWTATBgcqhkjOPQIBBggqgRzPVQGCLQNCAAScKcab7ZRfF8wPb28PbjyLLNNv+HU9iWHm2WdGrLDwXiaEMBLh+0RpsJyAvUykqhOZfERomrfQ2YvnN4NY7gh1o4IBeDCCAXQwbAYIKwYBBQUHAQEEYDBeMCgGCCsGAQUFBzABhhxodHRwOi8vb2NzcC5jZmNhLmNvbS5jbi9vY3NwMDIGCCsGAQUFBzAChiZodHRwOi8vY3JsLmNmY2EuY29tLmNuL29jYTMxL29jYTMxLmNlcjAfBgNVHSMEGDAWgBQI2NEmxEh9nOysmOnxf2K5gM6pRTAMBgNVHRMBAf8EAjAAMEgGA1UdIARBMD8wPQYIYIEchu8qAQQwMTAvBggrBgEFBQcCARYjaHR0cDovL3d3dy5jZmNhLmNvbS5jbi91cy91cy0xNC5odG0wPQYDVR0fBDYwNDAyoDCgLoYsaHR0cDovL2NybC5jZmNhLmNvbS5jbi9vY2EzMS9TTTIvY3JsMjQwNy5jcmwwDgYDVR0PAQH/BAQDAgM4MB0GA1UdDgQWBBTXKIqIWrx0+qZ8PtgZ3vmSVAwGFjAdBgNVHSUEFjAUBggrBgEFBQcDAgYIKwYBBQUHAwQwDAYIKoEcz1UBg3UFAANIADBFAiB9KJ8J5uopbiR7X6do5uDluJK0oH4tCTsguPfiGOpHVwIhAIY+BsW6KBrAmfySP4aIVY2daN+bTpyDqsj7cX37Jj6F";
                } else {
                    // produce 证书
                    messageCertificateValue = "MIIDSjCCAu6gAwIBAgIFRXkjKIMwDAYIKoEcz1UBg3UFADBcMQswCQYDVQQGEwJDTjEwMC4GA1UECgwnQ2hpbmEgRmluYW5jaWFsIENlcnRpZmljYXRpb24gQXV0aG9yaXR5MRswGQYDVQQDDBJDRkNBIEFDUyBTTTIgT0NBMzEwHhcNMjIwOTE5MDY1NDU5WhcNMjcwOTE5MDY1NDU5WjB9MQswCQYDVQQGEwJDTjEYMBYGA1UECgwPV0VJUElOIFpISUZVIENBMRUwEwYDVQQLDAxXRUlQSU4gWkhJRlUxGTAXBgNVBAsMEE9yZ2FuaXphdGlvbmFsLTIxIjAgBgNVBAMMGTA1MUB2cGFsLTAwMDJAdnBhbC0wMDAyQDMwWTATBgcqhkjOPQIBBggqgRzPVQGCLQNCAATi96xwM6+z7lUQ+NVP9TeZOR93fptdJZtLYbYMUd/JBAkUUBGSSGECd7NzHYoFqW8RSgOjs/XvHDOtvBWIVC4to4IBeDCCAXQwbAYIKwYBBQUHAQEEYDBeMCgGCCsGAQUFBzABhhxodHRwOi8vb2NzcC5jZmNhLmNvbS5jbi9vY3NwMDIGCCsGAQUFBzAChiZodHRwOi8vY3JsLmNmY2EuY29tLmNuL29jYTMxL29jYTMxLmNlcjAfBgNVHSMEGDAWgBQI2NEmxEh9nOysmOnxf2K5gM6pRTAMBgNVHRMBAf8EAjAAMEgGA1UdIARBMD8wPQYIYIEchu8qAQQwMTAvBggrBgEFBQcCARYjaHR0cDovL3d3dy5jZmNhLmNvbS5jbi91cy91cy0xNC5odG0wPQYDVR0fBDYwNDAyoDCgLoYsaHR0cDovL2NybC5jZmNhLmNvbS5jbi9vY2EzMS9TTTIvY3JsMjQwOC5jcmwwDgYDVR0PAQH/BAQDAgM4MB0GA1UdDgQWBBTJ5geQNfKJL94prb9KpN+r9XOM9DAdBgNVHSUEFjAUBggrBgEFBQcDAgYIKwYBBQUHAwQwDAYIKoEcz1UBg3UFAANIADBFAiBu8zagJo3cMm9yft++/wUNWYogY1h2CxnDr5Vv+PZa/AIhAOqPMKTIR820JyK3RSHoG/MhYf+3O4wNbpS3enDH3qi2";
                }
                // getBytes() uses the platform default charset, which is UTF-8 on Android, so
                // these bytes match what the RSA path would encrypt.
                byte[] cipherData = messageCrypto.encryptMessage(plainText.getBytes(), messageCertificateValue);
                result = String.format("%s|%s|%s", "1", "4.0.0", Base642.encode(cipherData));
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the text is still encrypted, but by the RSA fallback with its
                // "0|1.0.0|" prefix, so the receiver must accept both formats.
                result = encryptWithDefaultKey(plainText);
            }
        }
        return result;
    }
}
