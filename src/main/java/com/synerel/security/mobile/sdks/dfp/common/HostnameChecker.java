/*
 * Accepts a TLS host name only when it is non-empty and occurs within the host string decrypted
 * from BuildConfig.REPHOST; null, empty or any error during decryption yields false.
 */
package com.synerel.security.mobile.sdks.dfp.common;

import com.synerel.security.mobile.sdks.env.BuildConfig;
import com.synerel.security.mobile.utils.light.VSMLightEncrypto;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class HostnameChecker implements HostnameVerifier {
    @Override
    public boolean verify(String host, SSLSession sess) {
        try {
            if (host != null) {
                if (!host.equals("")) {
                    return new String(VSMLightEncrypto.getInstance().decrypt(BuildConfig.REPHOST)).contains(host);
                }
            }
            return false;
        } catch (Throwable th) {
            return false;
        }
    }
}
