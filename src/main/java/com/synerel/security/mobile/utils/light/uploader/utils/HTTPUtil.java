/*
 * Creates TLS SSLContext objects whose trust managers depend on a mode string, and hands out a
 * HostnameVerifier instance. HTTPSClient calls getSSLContext once per connection, so each
 * connection gets a newly initialised context.
 */
package com.synerel.security.mobile.utils.light.uploader.utils;

import android.annotation.SuppressLint;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class HTTPUtil {
    private static final TrustManager trustAllManager = new X509TrustManager() {
        @Override
        @SuppressLint("TrustAllX509TrustManager")
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        @SuppressLint("TrustAllX509TrustManager")
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    /**
     * Only the exact string "unsafe" selects trustAllManager. Any other value, such as the "safe"
     * passed by HTTPSClient, passes null so that init uses the platform default trust managers. A
     * null mode throws NullPointerException at equals, and each call seeds a new SecureRandom.
     */
    static public SSLContext getSSLContext(String mode) throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext sc = SSLContext.getInstance("TLS");
        if (mode.equals("unsafe"))
            sc.init(null, new TrustManager[] {trustAllManager}, new SecureRandom());
        else
            sc.init(null, null, new SecureRandom());
        return sc;
    }

    static public HostnameVerifier getUnsafeHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            @SuppressLint("BadHostnameVerifier")
            public boolean verify(String s, SSLSession sslSession) {
                return true;
            }
        };
    }
}
