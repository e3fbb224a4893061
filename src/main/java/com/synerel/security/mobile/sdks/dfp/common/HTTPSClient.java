/*
 * Sends one JSON POST to a host and path decrypted from BuildConfig, and returns the response body
 * as text. The constructor prepares the connection with five-second connect and read timeouts, a
 * TLS socket factory built from the default trust and key managers, and the default hostname
 * verifier. request adds the "vsign" header, writes the body and reads the reply. Each instance
 * serves a single request, because request disconnects the connection when it finishes.
 */
package com.synerel.security.mobile.sdks.dfp.common;

import com.synerel.security.mobile.sdks.env.BuildConfig;
import com.synerel.security.mobile.utils.light.VSMLightEncrypto;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HTTPSClient {
    /**
     * Decrypted once, when the class is loaded; the URL is host followed directly by path with
     * nothing inserted between them.
     */
    private static final String host = new String(VSMLightEncrypto.getInstance().decrypt(BuildConfig.REPHOST));
    private static final String path = new String(VSMLightEncrypto.getInstance().decrypt(BuildConfig.REPPATH));
    private final HttpsURLConnection connection;

    public HTTPSClient() throws IOException, NoSuchAlgorithmException, KeyManagementException {
        URL url = new URL(host + path);
        this.connection = (HttpsURLConnection) url.openConnection();
        this.connection.setConnectTimeout(5000);
        this.connection.setReadTimeout(5000);
        this.connection.setRequestMethod("POST");
        this.connection.setRequestProperty("Content-Type", "application/json");
        SSLContext sc = SSLContext.getInstance("TLS");
        // Default trust managers: server certificates are verified against the system trust store.
        sc.init(null, null, new SecureRandom());
     
        this.connection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        this.connection.setSSLSocketFactory(sc.getSocketFactory());
    }

    public String request(String data, String sign) throws IOException {
        // The header must be added before getOutputStream connects and sends the headers, because
        // setting request properties after connecting throws IllegalStateException.
        this.connection.addRequestProperty("vsign", sign);
        try {
            try (OutputStream outputStream = this.connection.getOutputStream()) {
                outputStream.write(data.getBytes(StandardCharsets.UTF_8));
                outputStream.flush();
            }
            // getInputStream throws IOException on an HTTP error status, and finally still
            // disconnects. Lines are joined without their line breaks, so a reply of "a\nb" is
            // returned as "ab".
            try (InputStream inputStream = this.connection.getInputStream();
                 BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {
                String temp;
                StringBuffer sbf = new StringBuffer();
                while ((temp = bufferedReader.readLine()) != null) {
                    sbf.append(temp);
                }
                return sbf.toString();
            }
        } finally {
            this.connection.disconnect();
        }
    }
}
