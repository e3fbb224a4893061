/*
 * Accepts a TLS hostname only if it is non-empty and appears within the decrypted report host.
 * Null, empty or any exception means rejection.
 */
package com.synerel.security.mobile.sdks.env;

import com.synerel.security.mobile.utils.light.VSMLightEncrypto;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class HostVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {

        try {
            if (hostname == null || hostname.equals("")) {
                return false;
            } else {
                String host = new String(VSMLightEncrypto.getInstance().decrypt(BuildConfig.REPHOST));
                return host.contains(hostname);
            }
        } catch (Throwable e) {
            return false;
        }
    }
}
