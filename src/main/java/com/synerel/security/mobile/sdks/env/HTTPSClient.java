/*
 * A single-use HTTPS POST client. The report host and path are decrypted once at class load. The
 * constructor opens and configures a connection, and request sends the body with a signature
 * header, reads the whole response and then disconnects. Since request always disconnects, each
 * instance serves one request, which is why EnvSDKRepMgr creates a new one per call.
 */
package com.synerel.security.mobile.sdks.env;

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
     * Static fields, so the decryption runs once, when the class initializes.
     */
    private static final String host = new String(VSMLightEncrypto.getInstance().decrypt(BuildConfig.REPHOST));
    private static final String path = new String(VSMLightEncrypto.getInstance().decrypt(BuildConfig.REPPATH));

    private final HttpsURLConnection connection;

    public HTTPSClient() throws IOException, NoSuchAlgorithmException, KeyManagementException {

        //connect
        URL url = new URL(host + path);
        // openConnection does not connect yet; the connection is made at getOutputStream in
        // request.
        this.connection = (HttpsURLConnection) url.openConnection();

        //timeout
        this.connection.setConnectTimeout(5000);
        // Connect and read each get 5 seconds, so one attempt can block for up to about 10
        // seconds.
        this.connection.setReadTimeout(5000);

        //post
        this.connection.setRequestMethod("POST");
        this.connection.setRequestProperty("Content-Type", "application/json");

        //tls with the platform's default certificate validation
        SSLContext sc = SSLContext.getInstance("TLS");
        // Null managers select the default key and trust managers.
        sc.init(null, null, new SecureRandom());
        this.connection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        this.connection.setSSLSocketFactory(sc.getSocketFactory());
    }

    public String request(String data, String sign) throws IOException {

        // Headers must be set before getOutputStream opens the connection.
        connection.addRequestProperty("vsign", sign);

        try {
            //data
            final OutputStream os = connection.getOutputStream();
            os.write(data.getBytes(StandardCharsets.UTF_8));
            os.flush();
            os.close();

            //read
            final InputStream is = connection.getInputStream();
            // The reader uses the platform default charset.
            final BufferedReader in = new BufferedReader(new InputStreamReader(is));
            final StringBuffer buffer = new StringBuffer();

            String line;
            // readLine drops line terminators, so a multi-line response comes back joined without
            // newlines.
            while ((line = in.readLine()) != null) {
                buffer.append(line);
            }

            is.close();
            in.close();

            return buffer.toString();
        } finally {
            // Runs even when writing or reading throws, releasing the connection on every path.
            connection.disconnect();
        }
    }
}
