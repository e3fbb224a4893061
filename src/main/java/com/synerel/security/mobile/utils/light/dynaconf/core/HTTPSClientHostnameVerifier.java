/*
 * Accepts a hostname only if it is non-empty and appears as a substring of the decrypted
 * BuildConfig.Host text. Any Throwable during decryption or comparison returns false.
 */
package com.synerel.security.mobile.utils.light.dynaconf.core;

import com.synerel.security.mobile.utils.light.VSMLightEncrypto;
import com.synerel.security.mobile.utils.light.dynaconf.BuildConfig;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class HTTPSClientHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        try {
            if (hostname == null || hostname.equals("")) return false;
            String comphost = new String(VSMLightEncrypto.getInstance().decrypt(BuildConfig.Host));
            return comphost.contains(hostname);
        } catch (Throwable ex) {
            return false;
        }
    }
}
